/*
 * Masks password text by showing every character as the first character of the given string, while
 * keeping the source's length.
 */
package com.wellebex.winner.pazq.ui.common.widget.gridpassword;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CustomPasswordTransformationMethod extends PasswordTransformationMethod {

    String transformation;

    public CustomPasswordTransformationMethod(String transformation) {
        this.transformation = transformation;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Each call wraps the live source, so later edits to it show through without another call.
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {

        private CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            // The index is ignored. An empty transformation string makes charAt(0) throw.
            return transformation.charAt(0);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return source.subSequence(start, end);
        }

    }

}
