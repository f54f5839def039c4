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
            val store = StoreFragment()
            // As the primary navigation fragment, Back first closes the store's own pages.
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, store)
                    .setPrimaryNavigationFragment(store)
                    .commit()
        }
    }
}
