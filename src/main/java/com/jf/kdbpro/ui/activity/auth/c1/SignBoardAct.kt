package com.jf.kdbpro.ui.activity.auth.c1

import com.jf.kdbpro.common.base.BaseActivity

/*
* 签名
* */
class SignBoardAct : BaseActivity()
