package gov.ca.lot.caLotteryApp.ControlPanel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import gov.ca.lot.caLotteryApp.R

class ControlPanelFragment : Fragment() {

    companion object {

        /**
         * Both lists live in the companion object, so every ControlPanel instance shares them;
         * they are exposed as read-only List but backed by mutable lists.
         */
        val header: List<String> = mutableListOf()
        val body: List<List<String>> = mutableListOf()

        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of fragment ControlPanelFragment.
         */
        fun newInstance(): ControlPanelFragment {
            return ControlPanelFragment()
        }
    }

    /**
     * The Settings screen's switches and their logic live in ControlPanelWinningNumbers: open it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(activity, ControlPanelWinningNumbers::class.java))
    }

    private var opened = false

    /**
     * Coming back from the switches goes on back, as Back does from any screen of the drawer.
     */
    override fun onResume() {
        super.onResume()
        if (opened) activity?.onBackPressed()
        opened = true
    }

    /**
     * Inflates control_panel without attaching it, because the fragment manager adds the returned
     * view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.control_panel,container, false)
    }
}
