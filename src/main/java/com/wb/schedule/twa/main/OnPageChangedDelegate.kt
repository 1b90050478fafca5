/*
 * Callbacks a web view client uses to report a page's load start, finish and error.
 */
package com.wb.schedule.twa.main

interface OnPageChangedDelegate {
    fun onPageStarted()
    fun onPageFinished()
    fun onError()
}
