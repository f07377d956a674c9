/*
 * Callbacks a host activity implements to request and receive verification codes.
 */
package com.jf.kdbpro.ui.view.msgkeypad;

import com.jf.kdbpro.ui.view.VerifyCodeTimer;

public interface MsgCodeListener {

   void onCodeRequest(VerifyCodeTimer codeTimer);

   void onCodeComplete(CharSequence code);
}
