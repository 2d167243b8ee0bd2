/*
 * Hosts a QuotationFragment in a full-screen activity and passes it the quotation type, city and
 * category that open() packs into the launching intent.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.QuotationFragment

class QuotationListActivity : FullScreenActivity() {

    companion object {
        /**
         * City and category may be null; they travel as serializable extras and are read back with
         * safe casts.
         */
        fun open(context: Context, type: Int, city: AddressItem?, category: GoodsCategory?) {
            val intent = Intent(context, QuotationListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("city", city)
            intent.putExtra("category", category)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_list)

        // Without a type extra the value defaults to 2, and a missing or mismatched city or
        // category becomes null.
        val type = intent.getIntExtra("type", 2)
        val city = intent.getSerializableExtra("city") as? AddressItem
        val category = intent.getSerializableExtra("category") as? GoodsCategory

        val fragment = QuotationFragment()
        val bundle = Bundle()
        // This host always sets need_back to true.
        bundle.putBoolean("need_back", true)
        bundle.putInt("type", type)
        bundle.putSerializable("city", city)
        bundle.putSerializable("category", category)
        fragment.arguments = bundle
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier fragment with its saved arguments.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }
}
