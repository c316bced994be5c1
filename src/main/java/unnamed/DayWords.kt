package unnamed

/**
 * Today's word of the home page; the same record as [com.edu.gteach.entity.Word].
 */
typealias DayWords = com.edu.gteach.entity.Word
