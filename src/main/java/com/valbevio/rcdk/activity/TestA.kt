/*
 * Activity whose onCreate only passes the saved state to the superclass, setting no layout.
 */
package com.valbevio.rcdk.activity

import android.app.Activity
import android.os.Bundle
import android.widget.EditText

class TestA:Activity() {

    /**
     * Reading s before anything assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var s:EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
