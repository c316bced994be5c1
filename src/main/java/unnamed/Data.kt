/*
 * Bundles a banner list with curriculum, words, optional forum and exercise sections, and parcels
 * them by delegating each part to its own Parcelable methods in one fixed order that
 * createFromParcel mirrors.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class Data(
        val banner: List<Banner>,
        val day_curriculum: DayCurriculum,
        val day_words: DayWords,
        val hot_forum: HotForum?,
        val new_exercises: NewExercises
        ) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        with(parcel) {
            // The list length goes first so the reader knows how many Banner blocks follow; two
            // banners write 2, then two Banner blocks.
            writeInt(banner.size)
            for (b in banner) b.writeToParcel(this, 0)
            day_curriculum.writeToParcel(this, 0)
            day_words.writeToParcel(this, 0)
            // A 1 or 0 flag records whether a HotForum block follows, because hot_forum may be
            // null and the reader must know before reading.
            if (hot_forum != null) {
                writeInt(1)
                hot_forum.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            new_exercises.writeToParcel(this, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel : Parcel): Data {
            // The count read back sizes the list, and every later read must follow the
            // writeToParcel order exactly.
            val count = parcel.readInt()
            val banners = ArrayList<Banner>(count)
            repeat(count) { banners.add(Banner.createFromParcel(parcel)) }
            // HotForum is read only when the flag is nonzero, which keeps the NewExercises read
            // aligned with what was written.
            return Data(
                    banners, DayCurriculum.createFromParcel(parcel), DayWords.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else HotForum.createFromParcel(parcel), NewExercises.createFromParcel(parcel)
            )
        }

        override fun newArray(size : Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
