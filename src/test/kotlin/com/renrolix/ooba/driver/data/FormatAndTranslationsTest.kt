package com.renrolix.ooba.driver.data

import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class FormatAndTranslationsTest {

    @Test
    fun `digits follow the locale and typed local digits turn back into ASCII`() {
        assertEquals("۰۷۰۱۲۳", Format.digits("070123", "fa"))
        assertEquals("٣٤", Format.int(34, "ar"))
        assertEquals("+93 70", Format.digits("+93 70", "en"))
        assertEquals("0701 2345", Format.toAsciiDigits("۰۷۰۱ ٢٣٤٥"))
    }

    @Test
    fun `money groups thousands and km rounds to one decimal`() {
        assertEquals("1,250 AFN", Format.money(1250, "AFN", "en"))
        assertEquals("۱,۲۵۰ AFN", Format.money(1250, "AFN", "fa"))
        assertEquals("3.3", Format.km(3.25, "en"))
    }

    @Test
    fun `window times are local HH mm and blank or unparsable ones are empty`() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kabul"))
        try {
            assertEquals("14:00", Format.windowTime("2026-12-16T09:30:00Z", "en"))
            assertEquals("09:15", Format.windowTime("09:15", "en"))
            assertEquals("", Format.windowTime("  ", "en"))
            assertEquals("", Format.windowTime(null, "en"))
            assertEquals("", Format.windowTime("soon", "en"))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun `isoDate gives the local calendar date`() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("2026-12-16", Format.isoDate(1_797_400_000_000L))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun `a locale's own text, English for an unlisted locale, else the key`() {
        assertEquals("Continuer", Translations.t("ob_continue", "fr"))
        assertEquals("no_such_key", Translations.t("no_such_key", "fr"))
        assertEquals("Sign out", Translations.t("sign_out", "fa-AF"))
    }

    @Test
    fun `every listed language has a map of its own`() {
        val keys = EnglishTranslations().keys
        val english = keys.joinToString("|") { Translations.t(it, "en") }
        val codes = Translations.languages.map { it.first }.filter { it != "en" }
        val texts = codes.map { code -> keys.joinToString("|") { Translations.t(it, code) } }
        texts.forEachIndexed { i, text -> assertNotEquals(codes[i], english, text) }
        assertEquals(codes.size, texts.toSet().size)
    }
}
