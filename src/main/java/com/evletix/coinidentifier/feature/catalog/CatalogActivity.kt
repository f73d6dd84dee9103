/*
 * Hosts the catalog screen. On creation it paints the status and navigation bars white, applies
 * the light bar styles, places a CatalogFragment in the frame container and wires back handling.
 * Both the system back and the back image reach the dispatcher callback, which finishes the
 * activity.
 */
package com.evletix.coinidentifier.feature.catalog

import android.graphics.Color
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.evletix.coinidentifier.databinding.ActivityCatalogBinding
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.feature.catalog.CatalogFragment
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar

class CatalogActivity : Hilt_CatalogActivity<ActivityCatalogBinding>(ActivityCatalogBinding::inflate) {
    override fun onCreateView() {
        super.onCreateView()
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        lightStatusBar()
        lightNavigationBar()
        addDefaultFragment()
        setupListeners()
    }

    private fun addDefaultFragment() {
        replaceFragment(CatalogFragment())
    }

    fun setupListeners() {
        // Registered with this activity as lifecycle owner, so a back press finishes the screen
        // instead of stepping back through fragments.
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }

        // Routes the tap through the dispatcher so the callback above handles it.
        binding.imgBack.clicks { onBackPressedDispatcher.onBackPressed() }
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            // Replaces whatever fragment the container holds; without addToBackStack, back never
            // restores it.
            replace(binding.frameContainer.id, fragment)
        }.commit()
    }
}
