/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package com.belrozo.videobox.view.sip.sms.viewmodel

import androidx.lifecycle.ViewModel

class SMSGroupMemberViewModel : ViewModel()
