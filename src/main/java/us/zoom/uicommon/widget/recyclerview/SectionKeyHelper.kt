/*
 * Maps section key characters to display names. A key outside the map, such as '#' in the default
 * 'A'..'Z' set, gives null from getSectionName and false from containsKey.
 */
package us.zoom.uicommon.widget.recyclerview

/**
 * The predefined section keys and their names.
 */
class SectionKeyHelper private constructor(private val names: Map<Char, String>) {
    fun getSectionName(key: Char): String? = names[key]

    fun containsKey(key: Char): Boolean = names.containsKey(key)

    companion object {
        /** The sections 'A'..'Z', each named by its letter. */
        fun createDefault(): SectionKeyHelper = SectionKeyHelper(('A'..'Z').associateWith { it.toString() })
    }
}
