/*
 * Robolectric tests of the sign-in history adapter on its switch account, history and sign-out
 * pages. Each test signs an account in through the app singleton and builds the adapter with
 * listeners. Switches are recorded as "current uid type" strings and selections as lists of names.
 * The adapter is fed accounts and hosted in a RecyclerView whose rows are laid out by idling the
 * main looper. Rows are then checked for texts, visible views, content descriptions and
 * backgrounds, and clicked to drive the listeners.
 */
package com.belrozo.videobox.fragment.adapter

import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.common.user.PTSettingHelper
import com.belrozo.videobox.fragment.adapter.SigninHistoryAdapter.SwitchAccountPageType
import com.belrozo.videobox.login.model.UserAccount
import com.belrozo.videobox.ptapp.ZmPTApp
import com.belrozo.videobox.view.AvatarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.uicommon.widget.view.ZMCheckedTextView
import us.zoom.videomeetings.R

@RunWith(RobolectricTestRunner::class)
class SigninHistoryAdapterTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * These records are shared by every show call in one test, so later pages append to the same
     * lists.
     */
    private val switches = mutableListOf<String>()
    private val selections = mutableListOf<List<String>>()

    /**
     * The four accounts differ in avatar URL, email, their numeric field and the trailing web
     * domain, so each row exercises a different case.
     */
    private fun accounts() = listOf(
        UserAccount("Ada Lovelace", "ada@jid", "uid-ada", null, "ada@example.com", 0, false),
        UserAccount("Bob", "bob@jid", "uid-bob", "https://example.com/bob.png", "bob@example.com", 2, false, "https://web.gov.example"),
        UserAccount("Cy", "cy@jid", "uid-cy", null, null, 0, false, "https://web.example.com"),
        UserAccount("Dee", "dee@jid", "uid-dee", null, "dee@example.com", 101, false)
    )

    /**
     * Each call replaces the activity's content with a new list; idling the main looper lays the
     * rows out so that findViewHolderForAdapterPosition finds them.
     */
    private fun show(page: SwitchAccountPageType, accounts: List<UserAccount> = accounts()): Pair<SigninHistoryAdapter, RecyclerView> {
        val adapter = SigninHistoryAdapter(activity, page)
        adapter.setOnSwitchAccountListener { current, uid, type -> switches.add("$current $uid $type") }
        adapter.setOnSelectAccountListener { selected -> selections.add(selected.map { it.userName }) }
        adapter.setAccounts(accounts)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        return adapter to list
    }

    /**
     * Throws through !! when the row at that position has not been laid out.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Compares constant states, which drawables loaded from the same resource share, to tell which
     * background a row uses.
     */
    private fun View.hasBackground(res: Int) = background.constantState == activity.getDrawable(res)!!.constantState

    @Test
    fun switchAccountPageShowsTheAccountsAndATapSwitches() {
        // The first account is signed in, so its row shows the status, and tapping it records no
        // switch.
        ZmPTApp.instance.loginApp.signIn("uid-ada")
        val (adapter, list) = show(SwitchAccountPageType.SwitchAccount)
        val active = list.row(0)
        assertEquals("Ada Lovelace", active.text(R.id.zm_signin_account_name))
        assertEquals("ada@example.com", active.text(R.id.zm_signin_account_email))
        assertTrue(active.shows(R.id.zm_signin_account_status))
        assertEquals("Ada Lovelace Signed in ada@example.com Active account", active.contentDescription)
        assertEquals("AL", (active.findViewById<AvatarView>(R.id.zm_signin_account_avatar).getChildAt(1) as TextView).text)
        // Nothing is recorded for this tap: the check below finds only the second account's
        // switch.
        active.performClick()

        val bob = list.row(1)
        assertFalse(bob.shows(R.id.zm_signin_account_status))
        assertTrue(bob.shows(R.id.zm_signin_account_email_icon))
        assertTrue(bob.shows(R.id.zm_signin_account_gov))
        assertEquals("Bob bob@example.com Google ", bob.contentDescription.toString())
        bob.performClick()
        assertEquals(listOf("true uid-bob 2"), switches)

        // The third account has no email, so its email field shows the uid instead.
        assertEquals("uid-cy", list.row(2).text(R.id.zm_signin_account_email))
        assertFalse(list.row(2).shows(R.id.zm_signin_account_gov))
        assertFalse(list.row(3).shows(R.id.zm_signin_account_email_icon))
        // With four rows on this page, the active row takes the single-item background and the
        // other three take first, middle and last.
        assertTrue(active.hasBackground(R.drawable.zm_signin_history_one_item_bg))
        assertTrue(bob.hasBackground(R.drawable.zm_signin_history_first_item_bg))
        assertTrue(list.row(2).hasBackground(R.drawable.zm_signin_history_item_bg))
        assertTrue(list.row(3).hasBackground(R.drawable.zm_signin_history_last_item_bg))

        // Ada moves into the row that showed Bob: tapping her, the active account, switches nowhere.
        adapter.setAccounts(accounts().let { listOf(it[1], it[0]) + it.drop(2) })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.row(1).shows(R.id.zm_signin_account_status))
        list.row(1).performClick()
        assertEquals(listOf("true uid-bob 2"), switches)
    }

    @Test
    fun otherPagesTellNoStatusOnHistoryAndSetBackgroundsByPosition() {
        ZmPTApp.instance.loginApp.signIn("uid-ada")
        // On the history page the signed-in row shows no status and takes the first-of-group
        // background, and tapping it does record a switch, with false as its first field.
        val (_, history) = show(SwitchAccountPageType.History)
        assertFalse(history.row(0).shows(R.id.zm_signin_account_status))
        assertTrue(history.row(0).hasBackground(R.drawable.zm_signin_history_first_item_bg))
        history.row(0).performClick()
        assertEquals(listOf("false uid-ada 0"), switches)

        // With one account, row 0 is both first and last, so it takes the single-item background.
        val (_, single) = show(SwitchAccountPageType.History, accounts().take(1))
        assertTrue(single.row(0).hasBackground(R.drawable.zm_signin_history_one_item_bg))

        // On the sign-out page both rows take the single-item background, and the signed-in row
        // shows the status.
        val (_, signout) = show(SwitchAccountPageType.Signout, accounts().take(2))
        assertTrue(signout.row(0).shows(R.id.zm_signin_account_status))
        assertTrue(signout.row(0).hasBackground(R.drawable.zm_signin_history_one_item_bg))
        assertTrue(signout.row(1).hasBackground(R.drawable.zm_signin_history_one_item_bg))
    }

    @Test
    fun editModeTogglesSelectionAndReportsTheSelectedAccounts() {
        ZmPTApp.instance.loginApp.signIn("uid-ada")
        val (adapter, list) = show(SwitchAccountPageType.SwitchAccount)
        // setEditMode changes the rows, so the looper is idled before the rows are read again.
        adapter.setEditMode(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.row(1).shows(R.id.zm_signin_history_select_account_checkbox))
        // In edit mode the second row shows its checkbox, while the signed-in row's checkbox is
        // disabled.
        assertFalse(list.row(0).findViewById<View>(R.id.zm_signin_history_select_account_checkbox).isEnabled)

        // In edit mode a tap toggles selection instead of switching. Each toggle reports the full
        // selected list: the second account, then the second and third, then only the third after
        // the second is tapped again.
        list.row(1).performClick()
        list.row(2).performClick()
        assertTrue(list.row(1).findViewById<ZMCheckedTextView>(R.id.zm_signin_history_select_account_checkbox).isChecked)
        assertEquals("Bob bob@example.com Google Checked switch on", list.row(1).contentDescription.toString())
        list.row(1).performClick()
        assertEquals(listOf(listOf("Bob"), listOf("Bob", "Cy"), listOf("Cy")), selections)
        assertEquals("Bob bob@example.com Google Not checked", list.row(1).contentDescription.toString())
        assertTrue(switches.isEmpty())
    }

    @Test
    fun emailsAreMaskedWhenTheSettingAsks() {
        // commit writes the setting synchronously, so the adapter can read it when the rows are
        // bound.
        activity.getSharedPreferences(PTSettingHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PTSettingHelper.KEY_FORMAT_EMAIL, true).commit()
        val (_, list) = show(SwitchAccountPageType.History)
        // Masking keeps the first character of the local part and the whole domain; the third
        // row's uid fallback becomes u***.
        assertEquals("a***@example.com", list.row(0).text(R.id.zm_signin_account_email))
        assertEquals("u***", list.row(2).text(R.id.zm_signin_account_email))
    }

    @Test
    fun userAccountSurvivesAParcelRoundTrip() {
        // The flag is set before writing, and the copies are compared by toString, so the check
        // covers only what toString prints.
        val account = accounts()[1].apply { isSelected = true }
        val parcel = Parcel.obtain()
        account.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0)
        assertEquals(account.toString(), UserAccount.CREATOR.createFromParcel(parcel).toString())
        parcel.recycle()
    }
}
