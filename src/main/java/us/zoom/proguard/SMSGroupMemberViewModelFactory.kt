/*
 * Builds a new SMSGroupMemberViewModel with no arguments, whatever view model class the provider
 * requests.
 */
package us.zoom.proguard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.view.sip.sms.viewmodel.SMSGroupMemberViewModel

class SMSGroupMemberViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SMSGroupMemberViewModel() as T
    }
}
