package `fun`.harshit.studylauncher

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CalcTest {
    @Test
    fun evaluatesWithPrecedenceAndFormats() {
        assertEquals("14", Calc.format(Calc.eval("2 + 3 x 4")!!))
        assertEquals("512", Calc.format(Calc.eval("2^3^2")!!))
        assertEquals("0.3", Calc.format(Calc.eval("0.1+0.2")!!))
    }

    @Test
    fun rejectsWhatIsNoSum() {
        assertNull(Calc.eval("42"))
        assertNull(Calc.eval("1/0"))
        assertNull(Calc.eval("2+3)"))
        assertNull(Calc.eval("hello+1"))
    }
}
