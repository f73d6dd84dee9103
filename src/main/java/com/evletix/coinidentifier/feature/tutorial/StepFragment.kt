/*
 * setStep stores the StepTutorial's enum name in the arguments. onViewCreated reads it back with
 * valueOf and fills the image, title and description from that step's resources. If setStep was
 * never called there are no arguments, and Step0 is shown.
 */
package com.evletix.coinidentifier.feature.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evletix.coinidentifier.databinding.FragmentStepBinding

/** One tutorial page; the step is kept in the arguments so it survives re-creation. */
class StepFragment : Fragment() {

    private var binding: FragmentStepBinding? = null

    fun setStep(step: StepTutorial) {
        // This replaces the whole argument bundle, so the step is the only argument this fragment
        // carries.
        arguments = bundleOf(KEY_STEP to step.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentStepBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // valueOf throws for a name that matches no constant. KEY_STEP is private, so only setStep
        // writes it, and always with a constant's name.
        val step = StepTutorial.valueOf(arguments?.getString(KEY_STEP) ?: StepTutorial.Step0.name)
        binding?.apply {
            imgStep.setImageResource(step.image)
            tvTitle.setText(step.title)
            tvDesc.setText(step.description)
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not hold its destroyed view tree.
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_STEP = "KEY_STEP"
    }
}
