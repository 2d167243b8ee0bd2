package cn.solsarex.android.saas.duomaishengxian.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the account list: either a month header or an item wrapping an AccountItem.
 */
class AccountEntity : SectionEntity<AccountItem> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(accountItem: AccountItem) : super(accountItem)
}
