/*
 * Holds the income and expend amounts as observable strings for the record screen.
 */
package com.melradex.bookkeeping.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RecordViewModel : ViewModel() {
    val income = MutableLiveData<String>()
    val expend = MutableLiveData<String>()
}
