/*
 * Declares the callbacks through which a host pushes added, deleted or changed elements and its
 * exit; TecsParameterView implements them.
 */
package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;

public interface TecsStatusCmds {


    void elementsAdded(String hostid, IdInfoValue[] idInfoValues);


    void elementsDeleted(String hostid, Id[] ids);


    void updateInfo(String hostid, IdInfo[] idInfo);


    void updateValues(String hostid, IdValue[] idValue);

    void exit(String hostAddress);
}
