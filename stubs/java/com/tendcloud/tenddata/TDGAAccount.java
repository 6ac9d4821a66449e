// Stand-in for the TalkingData game analytics account: it logs the account set.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    public static TDGAAccount setAccount(String accountId) {
        Log.i("TalkingDataGA", "setAccount " + accountId);
        return new TDGAAccount();
    }
}
