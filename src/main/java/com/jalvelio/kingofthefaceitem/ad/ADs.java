/*
 * Process-wide holder of the one ad provider, plus the rule for whether ads appear: never for VIP
 * users, otherwise whatever AppConfig.showInfo says.
 */
package com.jalvelio.kingofthefaceitem.ad;

import com.jalvelio.kingofthefaceitem.ad.bytedance.ByteDanceProvider;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.util.UserSession;

public class ADs {
    public static ADs ins=new ADs();

    private ADProvider adProvider=new ByteDanceProvider();

    public ADProvider getAdProvider() {
        return adProvider;
    }

    public boolean shouldShowAd(){
        if (UserSession.instance.isVip()){
            return false;
        }
        return AppConfig.showInfo;
    }
}
