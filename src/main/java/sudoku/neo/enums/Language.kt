/*
 * Selectable interface languages, each pairing a display title with its two-letter ISO 639-1 code.
 */
package sudoku.neo.enums

enum class Language(val title: String, val code: String) {
    En("English", "en"),
    De("Deutsch", "de"),
    It("Italiano", "it"),
    Fr("Français", "fr"),
    Es("Español", "es"),
    Pt("Português", "pt"),
    Ru("Русский", "ru"),
    Uk("Українська", "uk"),
    Be("Белорусская", "be"),
    Pl("Polskie", "pl"),
    Zh("中国人", "zh"),
    Ja("日本", "ja"),
}
