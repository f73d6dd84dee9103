/*
 * Shows a searchable list of currencies read from the bundled Currency.json asset and saves the
 * one the user confirms. onCreateView wires the list, listeners and search at once, while loadData
 * parses the asset on an IO coroutine into loadedCurrencies. The loadData callback switches to the
 * main thread, where populateValidCurrencies copies the complete entries into validCurrencies and
 * the adapter. Search filters validCurrencies, and confirming an item in the dialog writes it to
 * prefs before closing.
 */
package com.evletix.coinidentifier.feature.currency

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ActivityPreferredCurrencyBinding
import com.evletix.coinidentifier.domain.model.Currency
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.utils.getColorCompat
import com.evletix.coinidentifier.utils.hideKeyboard
import com.evletix.coinidentifier.utils.removeDiacriticalMarks
import com.evletix.coinidentifier.utils.setStatusColor
import com.evletix.coinidentifier.common.utils.tryOrNull
import com.evletix.coinidentifier.feature.currency.adapter.CurrencyAdapter
import com.evletix.coinidentifier.feature.currency.dialog.CurrencyDialog
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CurrencyPreferredActivity :
    Hilt_CurrencyPreferredActivity<ActivityPreferredCurrencyBinding>(ActivityPreferredCurrencyBinding::inflate) {

    @Inject
    lateinit var adapterCurrency: CurrencyAdapter

    @Suppress("kotlin:S6518")
    private var loadedCurrencies: List<Currency>? = null

    /**
     * Holds only entries with all four fields filled, and search uses it as its source list.
     */
    private var validCurrencies: MutableList<Currency> = mutableListOf()
    /**
     * Appends to validCurrencies without clearing it first, so each call adds the loaded entries
     * again.
     */
    fun populateValidCurrencies() {
        tryOrNull {
            loadedCurrencies?.let { currencies ->
                if (currencies.isNotEmpty()) {
                    currencies.forEach { currency ->
                        if (currency.country.isNotEmpty() && currency.isoCountry.isNotEmpty() && currency.code.isNotEmpty() && currency.currencyConversion.isNotEmpty()) {
                            val validCurrency = Currency(
                                country = currency.country,
                                isoCountry = currency.isoCountry,
                                code = currency.code,
                                currencyConversion = currency.currencyConversion
                            )
                            validCurrencies.add(validCurrency)
                            // Hands the adapter the same growing list after each accepted entry,
                            // so after the loop it has all valid entries.
                            adapterCurrency.setItems(validCurrencies)
                        }
                    }
                }
            }
        }
    }


    private val currencyDialog by lazy {
        CurrencyDialog(this)
    }

    private fun setupSearch() {
        binding.edtSearchCurrency.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                with(binding.rvAllCurrency) {
                    // Returning here leaves onTextChanged, because with is inline. A query of only
                    // spaces is not empty, but it trims to "", and contains("") is true, so every
                    // currency stays listed.
                    if (s.toString().isEmpty()) {
                        adapterCurrency.setItems(validCurrencies)
                        return
                    }
                    val filteredList = validCurrencies.filter {
                        it.country.removeDiacriticalMarks().lowercase()
                            .contains(s.toString().trim().removeDiacriticalMarks().lowercase())
                    }
                    adapterCurrency.setItems(filteredList.toMutableList())
                    adapter = adapterCurrency
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }
        })
    }

    private fun setupListeners() {
        with(binding) {
            adapterCurrency.setClicks { currency ->
                currencyDialog.showDialog(currency.country) {
                    // With a null or empty loaded list, confirming the dialog saves nothing and
                    // the screen stays open.
                    loadedCurrencies?.let { currencies ->
                        if (currencies.isNotEmpty()) {
                            lifecycleScope.launch {
                                adapterCurrency.updateCurrency()
                                // The index points into the full loaded list, not into the
                                // filtered or valid list that the adapter shows.
                                val index = loadedCurrencies!!.indexOf(currency)
                                prefs.changeCurrency.set(index)
                                prefs.codeCurrency.set(currency.currencyConversion)
                                prefs.valueCurrency.set(currency.code)
                                prefs.isoCode.set(currency.isoCountry)
                                // All prefs are written before the 500 ms wait. If the activity is
                                // destroyed during the wait, lifecycleScope cancels the coroutine,
                                // so the choice is kept and finish is skipped.
                                delay(500L)
                                finish()
                            }
                        }
                    }
                }
            }
            textCancel.clickWithAnimationDebounce {
                // Clearing the text calls onTextChanged with an empty string, which puts the full
                // valid list back.
                binding.edtSearchCurrency.text = null
                hideKeyboard(edtSearchCurrency)
            }
            btnBack.clickWithAnimationDebounce {
                finish()
            }
        }
    }

    private fun setupRecyclerView() {
        binding.rvAllCurrency.adapter = adapterCurrency
    }

    private fun loadData(onLoaded: () -> Unit = {}) {
        // onLoaded is also called on this IO coroutine, so the caller must move UI work to the
        // main thread itself.
        lifecycleScope.launch(Dispatchers.IO) {
            val inputStream = assets.open("Currency.json")
            val reader = BufferedReader(InputStreamReader(inputStream))

            val data = tryOrNull {
                val gson = Gson()
                gson.fromJson(reader, Array<Currency>::class.java)
            }
            reader.close()

            // A failed parse gives an empty list rather than null, so later isNotEmpty checks skip
            // the work.
            loadedCurrencies = data?.toList() ?: listOf()
            onLoaded()
        }
    }

    override fun onCreateView() {

        setStatusColor(getColorCompat( R.color.white),true)
        super.onCreateView()


        loadData {
            lifecycleScope.launch(Dispatchers.Main) {
                populateValidCurrencies()
            }
        }

        // These run before the data arrives, so the list stays empty until populateValidCurrencies
        // fills it.
        setupRecyclerView()
        setupListeners()
        setupSearch()
    }
}
