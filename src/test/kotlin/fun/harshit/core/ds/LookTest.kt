package `fun`.harshit.core.ds

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LookTest {
    @Test
    fun installingAPackRecoloursTheTokensAndALiveSourceWins() {
        val before = textLo
        val light = ClarityPacks.all.first { !it.dark }
        assertTrue(Look.install(light.json))
        assertEquals(Look.p.textLo, textLo)
        assertNotEquals(before, textLo)

        val dark = Look.fromJson(ClarityPacks.all.first { it.dark }.json)!!
        Look.source = { dark }
        try {
            assertEquals(dark.textLo, TextLo)
            assertEquals(dark.accent, violet)
        } finally {
            Look.source = null
        }
        assertEquals(Look.p.textLo, textLo)
        assertTrue(Look.install("not json").not())
    }
}
