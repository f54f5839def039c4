package com.ss.berris.store

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The store screen: a StoreFragment filling the window.
 */
class StoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, StoreFragment())
                    .commit()
        }
    }
}
