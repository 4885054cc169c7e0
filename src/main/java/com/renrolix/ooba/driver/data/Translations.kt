/*
 * Translates driver app text keys into the user's chosen language. A locale code picks one of the
 * per-language maps, and `t` looks the key up there, then in English, then falls back to the key
 * itself. `languages` supplies the codes and native names a language picker can show. Each map is
 * built only when it is first used, so only the locales actually requested are ever loaded.
 */
package com.renrolix.ooba.driver.data

/**
 * Driver app translations — per-locale maps with a per-key fallback to English.
 */
object Translations {

    /**
     * Pairs each locale code with its native display name. Every code here except "en" has its own
     * branch in `t`, so a new language needs an entry here, a branch there and its own map field.
     */
    val languages: List<Pair<String, String>> = listOf(
        "en" to "English",
        "fa" to "دری",           // Dari
        "ps" to "پښتو",          // Pashto
        "ar" to "العربية",        // Arabic
        "tr" to "Türkçe",         // Turkish
        "fr" to "Français",       // French
        "ru" to "Русский",        // Russian
        "sw" to "Kiswahili",      // Swahili
        "tg" to "Тоҷикӣ",         // Tajik
        "uz" to "Oʻzbekcha",      // Uzbek
        "ky" to "Кыргызча",       // Kyrgyz
        "sq" to "Shqip",          // Albanian
        "sr" to "Srpski",         // Serbian
        "hr" to "Hrvatski",       // Croatian
        "bs" to "Bosanski",       // Bosnian
        "mk" to "Македонски",     // Macedonian
        "sl" to "Slovenščina",    // Slovenian
        "es" to "Español",        // Spanish
        "pt" to "Português",      // Portuguese
        "hi" to "हिन्दी",           // Hindi
        "id" to "Bahasa Indonesia", // Indonesian
        "th" to "ไทย",             // Thai
        "zh" to "中文",            // Chinese
        "ur" to "اردو",           // Urdu
        "vi" to "Tiếng Việt",     // Vietnamese
        "it" to "Italiano",       // Italian
        "tl" to "Filipino",       // Filipino / Tagalog
    )

    fun t(key: String, locale: String): String {
        // Matching is exact and case-sensitive, so "en", any unlisted code, "FR" or "pt-BR" all
        // resolve to the English map.
        val dict = when (locale) {
            "fa" -> fa
            "ps" -> ps
            "ar" -> ar
            "tr" -> tr
            "fr" -> fr
            "ru" -> ru
            "sw" -> sw
            "tg" -> tg
            "uz" -> uz
            "ky" -> ky
            "sq" -> sq
            "sr" -> sr
            "hr" -> hr
            "bs" -> bs
            "mk" -> mk
            "sl" -> sl
            "es" -> es
            "pt" -> pt
            "hi" -> hi
            "id" -> id
            "th" -> th
            "zh" -> zh
            "ur" -> ur
            "vi" -> vi
            "it" -> it
            "tl" -> tl
            else -> en
        }
        // For example, `t("k", "fr")` returns French text when the French map has "k", English
        // text when only the English map has it, and "k" itself when neither has it.
        return dict[key] ?: en[key] ?: key
    }

    // ── English (base), then per-locale maps ─────────────────────────
    private val en: Map<String, String> by lazy { EnglishTranslations() }
    /**
     * Each `by lazy` runs its builder once on first access and caches the result. The English map
     * is read on every key missing from another map, so it loads as soon as any such miss occurs.
     */
    private val fa: Map<String, String> by lazy { faTranslations() }
    private val ps: Map<String, String> by lazy { TranslationsPs() }
    private val ar: Map<String, String> by lazy { TranslationsArabic() }
    private val tr: Map<String, String> by lazy { TranslationsTr() }
    private val fr: Map<String, String> by lazy { FrenchTranslations() }
    private val ru: Map<String, String> by lazy { RuTranslations() }
    private val sw: Map<String, String> by lazy { SwahiliTranslations() }
    private val tg: Map<String, String> by lazy { TgTranslations() }
    private val uz: Map<String, String> by lazy { UzTranslations() }
    /**
     * Unlike most fields, ky and bs wrap a direct value reference rather than a call. The lazy
     * wrapper still delays reading it until the first Kyrgyz lookup.
     */
    private val ky: Map<String, String> by lazy { KyTranslations }
    private val sq: Map<String, String> by lazy { SqTranslations() }
    private val sr: Map<String, String> by lazy { SrTranslations() }
    private val hr: Map<String, String> by lazy { TranslationsHr() }
    /**
     * The same direct-reference form applies to bs; it is read only on the first Bosnian lookup.
     */
    private val bs: Map<String, String> by lazy { bsTranslations }
    private val mk: Map<String, String> by lazy { MkTranslations() }
    private val sl: Map<String, String> by lazy { TranslationsSl() }
    private val es: Map<String, String> by lazy { SpanishTranslations() }
    private val pt: Map<String, String> by lazy { PtTranslations() }
    private val hi: Map<String, String> by lazy { HindiTranslations() }
    private val id: Map<String, String> by lazy { TranslationsIdMap() }
    private val th: Map<String, String> by lazy { ThaiTranslations() }
    private val zh: Map<String, String> by lazy { ZhTranslationsProvider() }
    private val ur: Map<String, String> by lazy { UrTranslations() }
    private val vi: Map<String, String> by lazy { TranslationsVi() }
    private val it: Map<String, String> by lazy { ItalianTranslations() }
    private val tl: Map<String, String> by lazy { TranslationsTl() }
}
