/*
 * Callback contract for reporting a TestData item whose checkbox was checked.
 */
package com.edu.gteach.fragment.lessonsfrags

import com.edu.gteach.entity.TestData

interface CheckboxCheckedListener {
    fun OnCheckboxChecked(item: TestData)
}
