package com.evletix.coinidentifier.feature.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evletix.coinidentifier.common.adapter.FlagAdapter
import com.evletix.coinidentifier.databinding.DialogCollectionSubjectBinding
import com.evletix.coinidentifier.domain.model.DataFlag
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.EntryPointAccessors

/**
 * The sheet that puts a coin (argument ID_COIN) into the collection: into one of the custom sets,
 * into a set it creates, or into no set ("Optional"). ID_CUSTOM_SET lists that set first;
 * IS_UPDATE moves a coin that is already collected, and its old set is worked out again. The
 * callbacks get (set id, set name), then IsAdd or IsUpdate, and show's callback gets
 * [coin id, set id] (-1 for no set).
 */
class CollectionSubject : BottomSheetDialogFragment() {

    @set:JvmName("assignSubjectNotificationAddCollection")
    var subjectNotificationAddCollection: ((Long, String) -> Unit)? = null
    private var subjectNotificationIsAdd: (() -> Unit)? = null
    private var subjectNotificationIsUpdate: (() -> Unit)? = null
    private var resultCallback: (List<Long>) -> Unit = {}

    fun setSubjectNotificationAddCollection(subject: (Long, String) -> Unit) {
        subjectNotificationAddCollection = subject
    }

    fun setSubjectNotificationIsAdd(subject: () -> Unit) {
        subjectNotificationIsAdd = subject
    }

    fun setSubjectNotificationIsUpdate(subject: () -> Unit) {
        subjectNotificationIsUpdate = subject
    }

    fun show(activity: FragmentActivity, callback: (List<Long>) -> Unit) {
        resultCallback = callback
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogCollectionSubjectBinding.inflate(inflater, container, false)
        val coinService = EntryPointAccessors.fromApplication(
            requireContext().applicationContext,
            CatalogEntryPoint::class.java
        ).coinCollectionRepository()
        val idCoin = arguments?.getLong(ID_COIN, -1L) ?: -1L
        val idCustomSet = arguments?.getLong(ID_CUSTOM_SET, -1L) ?: -1L
        val isUpdate = arguments?.getBoolean(IS_UPDATE, false) ?: false

        val sets = coinService.getAllDetailCollections()
            .filter { it.nameSet != NO_SET }
            .sortedByDescending { it.id == idCustomSet }
        binding.rvCustomSet.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCustomSet.adapter = FlagAdapter().apply {
            setItems(sets.map { DataFlag(it.nameSet, "") }.toMutableList())
            setSubjectDataSearch { name, _ ->
                sets.firstOrNull { it.nameSet == name }?.let { choose(coinService, idCoin, it, isUpdate) }
            }
        }
        binding.tvNoSet.setOnClickListener { choose(coinService, idCoin, null, isUpdate) }
        // A typed name makes a new set (marked as made with the create button), unless a set of
        // that name exists; the coin then goes into it.
        binding.btCreateSet.setOnClickListener {
            val name = binding.edtNameSet.text.toString().trim()
            if (name.isEmpty() || name == NO_SET) return@setOnClickListener
            val set = coinService.getAllDetailCollections().firstOrNull { it.nameSet == name }
                ?: CustomSet(nameSet = name, isFromCreateBtn = true).also { it.id = coinService.addCustomSet(it) }
            choose(coinService, idCoin, set, isUpdate)
        }
        return binding.root
    }

    /** Puts the coin into [set] (null: no set), refreshes the set it leaves, and reports. */
    private fun choose(coinService: CoinCollectionRepository, idCoin: Long, set: CustomSet?, isUpdate: Boolean) {
        val oldSetName = coinService.getCoinSnapByID(idCoin)?.nameCustomSet.orEmpty()
        if (set != null) {
            coinService.addCoinInCollection(idCoin, set.id)
        } else {
            coinService.updateCoinCustomSet(idCoin, NO_SET)
        }
        val newSetName = set?.nameSet ?: NO_SET
        if (oldSetName != newSetName) {
            coinService.getAllDetailCollections().firstOrNull { it.nameSet == oldSetName }?.let { old ->
                val coinIds = old.coinIds.filter { it != idCoin.toString() }
                coinService.updatePriceCustomSetWithId(
                    customSetId = old.id,
                    currencyPrice = coinService.getSumPriceCoinCustomSet(old.nameSet),
                    coinIds = coinIds,
                    coinAmount = coinIds.size,
                    imageCoin = coinService.getImgCollectionInsideCustomSet(old.nameSet).distinct()
                )
            }
        }
        val setId = set?.id ?: -1L
        dismiss()
        subjectNotificationAddCollection?.invoke(setId, newSetName)
        if (isUpdate) subjectNotificationIsUpdate?.invoke() else subjectNotificationIsAdd?.invoke()
        resultCallback(listOf(idCoin, setId))
    }

    companion object {
        const val TAG = "CollectionSubject"
        const val ID_COIN = "ID_COIN"
        const val ID_CUSTOM_SET = "ID_CUSTOM_SET"
        const val IS_UPDATE = "IS_UPDATE"

        /** A coin of the collection that is in no custom set carries this set name. */
        const val NO_SET = "Optional"

        fun getInstance(): CollectionSubject = CollectionSubject()
    }
}
