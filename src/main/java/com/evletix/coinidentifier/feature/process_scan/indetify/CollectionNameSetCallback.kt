/*
 * Handles a collection-id and set-name callback by ignoring both values, setting the activity's
 * isSaving flag and relabelling textAllCollection with the edit_collection string.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.R

class CollectionNameSetCallback : (Long, String) -> Unit {
    private val activity: IdentifyCoinActivity2

    public constructor(activity: IdentifyCoinActivity2) {
        this.activity = activity;
    }

    override fun invoke(idCollection: Long, nameCustomSet: String) {
        activity.isSaving = true;
        val binding = activity.binding
        binding.textAllCollection.setText(activity.getString(R.string.edit_collection))
    }
}
