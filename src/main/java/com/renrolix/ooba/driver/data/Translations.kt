package com.renrolix.ooba.driver.data

/**
 * Driver app translations — per-locale maps with a per-key fallback to English.
 */
object Translations {

    /**
     * Each code here needs a matching branch in t(), or picking it shows English.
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
        // Matching is exact and case-sensitive. "fa-AF", "FA" or any unlisted code gets English,
        // and so does "en", which has no branch of its own.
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
        // Missing keys fall back to English, then to the key itself, so this never returns null or
        // throws. For example, a key absent from fr and en comes back as the key text.
        return dict[key] ?: en[key] ?: key
    }

    // ── English (base), then per-locale maps ─────────────────────────
    private val en: Map<String, String> by lazy { enLoader() }
    /**
     * Each map is built by its loader only on first use, once, under the default synchronized
     * lazy. Only the chosen locale is loaded, plus English on the first miss.
     */
    private val fa: Map<String, String> by lazy { faLoader() }
    private val ps: Map<String, String> by lazy { psLoader() }
    private val ar: Map<String, String> by lazy { arLoader() }
    private val tr: Map<String, String> by lazy { trLoader() }
    private val fr: Map<String, String> by lazy { frLoader() }
    private val ru: Map<String, String> by lazy { ruLoader() }
    private val sw: Map<String, String> by lazy { swLoader() }
    private val tg: Map<String, String> by lazy { tgLoader() }
    private val uz: Map<String, String> by lazy { uzLoader() }
    private val ky: Map<String, String> by lazy { kyLoader() }
    private val sq: Map<String, String> by lazy { sqLoader() }
    private val sr: Map<String, String> by lazy { srLoader() }
    private val hr: Map<String, String> by lazy { hrLoader() }
    private val bs: Map<String, String> by lazy { bsLoader() }
    private val mk: Map<String, String> by lazy { mkLoader() }
    private val sl: Map<String, String> by lazy { slLoader() }
    private val es: Map<String, String> by lazy { esLoader() }
    private val pt: Map<String, String> by lazy { ptLoader() }
    private val hi: Map<String, String> by lazy { hiLoader() }
    private val id: Map<String, String> by lazy { idLoader() }
    private val th: Map<String, String> by lazy { thLoader() }
    private val zh: Map<String, String> by lazy { zhLoader() }
    private val ur: Map<String, String> by lazy { urLoader() }
    private val vi: Map<String, String> by lazy { viLoader() }
    private val it: Map<String, String> by lazy { itLoader() }
    private val tl: Map<String, String> by lazy { tlLoader() }
}
