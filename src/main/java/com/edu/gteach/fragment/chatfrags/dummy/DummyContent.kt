package com.edu.gteach.fragment.chatfrags.dummy

/**
 * Stands in for the list template's sample content; only named by the unused
 * OnListFragmentInteractionListener of the community fragments. Holds no items.
 */
object DummyContent {
    /**
     * Carries no fields and is never read here; it only fills a parameter type in a listener
     * signature.
     */
    class DummyItem
}
