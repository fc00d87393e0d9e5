/*
 * Robolectric tests of the preference helpers, run against the store of the app's own Application.
 * They check what loadSettingSuspend and loadLongSuspend read back after writes made by
 * loadNullableLongSuspend and editPreferencesSuspend, and they check the editing guard.
 */
package app.coroutine

import androidx.datastore.preferences.core.longPreferencesKey
import com.digitopup.app.DigitopupApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    val store = (RuntimeEnvironment.getApplication() as DigitopupApplication).preferenceStore
    val balance = longPreferencesKey("balance")
    val points = longPreferencesKey("points")

    @Test
    fun loadSettingAnswersAllEntries() = runBlocking {
        // A fresh store loads as an empty map.
        assertEquals(emptyMap<Any, Any>(), loadSettingSuspend(store))
        loadNullableLongSuspend(store, balance, 5L)
        assertEquals(mapOf(Pair(balance, 5L)), loadSettingSuspend(store))
    }

    @Test
    fun loadLongAnswersTheValueOrMinusOne() = runBlocking {
        // An absent key loads as -1.
        assertEquals(-1L, loadLongSuspend(store, balance))
        loadNullableLongSuspend(store, balance, 9L)
        assertEquals(9L, loadLongSuspend(store, balance))
    }

    @Test
    fun editPreferencesStoresTheTransformsChanges() = runBlocking {
        // The returned preferences hold the transform's changes, and the later load shows that
        // they were also stored.
        val stored = editPreferencesSuspend(store) {
            it[balance] = 1L
            it[points] = 2L
        }
        assertEquals(mapOf(Pair(balance, 1L), Pair(points, 2L)), stored.asMap())
        assertEquals(2L, loadLongSuspend(store, points))
    }

    @Test
    fun editPreferencesRejectsNestedEditsAndRecoversAfterThem() = runBlocking {
        // The inner edit starts while editing is set, so it throws, and the inner runBlocking
        // gives assertThrows a blocking lambda.
        assertThrows(IllegalStateException::class.java) {
            runBlocking { editPreferencesSuspend(store) { editPreferencesSuspend(store) {} } }
        }
        // Passes only if editing was cleared after the throw.
        editPreferencesSuspend(store) { it[balance] = 3L }
        assertEquals(3L, loadLongSuspend(store, balance))
    }

    @Test
    fun loadNullableLongSetsAndRemovesTheValue() = runBlocking {
        loadNullableLongSuspend(store, balance, 7L)
        assertEquals(7L, loadLongSuspend(store, balance))
        // Null removes the entry, so the load falls back to -1.
        loadNullableLongSuspend(store, balance, null)
        assertEquals(-1L, loadLongSuspend(store, balance))
    }
}
