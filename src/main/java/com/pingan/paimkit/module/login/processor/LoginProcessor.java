/*
 * A login processor that only passes its bus manager on to BaseProcessor.
 */
package com.pingan.paimkit.module.login.processor;

import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.interfaces.IBusManger;

public class LoginProcessor extends BaseProcessor {
    public LoginProcessor(IBusManger busManger) {
        super(busManger);
    }

}
