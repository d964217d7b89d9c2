// Working replacement for the upgrade framework's answer handler type.
package com.iflytek.croods.cross.update;

import com.iflytek.croods.cross.update.vo.UpgradeVO;

public interface IVersionHandler {

    void handleVersion(UpgradeVO upgradeVo);
}
