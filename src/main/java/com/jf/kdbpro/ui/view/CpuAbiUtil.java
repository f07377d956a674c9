/*
 * Reports the CPU ABIs the device supports, from Build.SUPPORTED_ABIS on Lollipop and later or the
 * two legacy CPU_ABI fields before it, and tells whether any of them is x86 or x86_64.
 */
package com.jf.kdbpro.ui.view;

import android.os.Build;

public class CpuAbiUtil {

    /**
     * 获取CPU支持的ABI列表
     */
    public static String[] getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        } else {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
    }

    /**
     * 当前机型是否是x86架构
     */
    public static boolean isX86() {
        String[] abis = getSupportedAbis();
        boolean isX86 = false;
        for (String abi : abis) {
            if ("x86".equals(abi) || "x86_64".equals(abi)) {
                isX86 = true;
            }
        }
        return isX86;
    }



}
