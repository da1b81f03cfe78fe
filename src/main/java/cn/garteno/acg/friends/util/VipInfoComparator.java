/*
 * Orders VipInfo items by their initial field through the raw Comparator interface, casting both
 * arguments to VipInfo.
 */
package cn.garteno.acg.friends.util;

import cn.garteno.acg.friends.entitys.VipInfo;

import java.util.Comparator;

public class VipInfoComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        VipInfo v1=(VipInfo)o1;
        VipInfo v2=(VipInfo)o2;
        return compareInitials(v1,v2);
    }

    public int compareInitials(VipInfo v1,VipInfo v2){
        if(v1.initial.equals(v2.initial))
        {
            return 0;
        }
        // Equal initials give 0. If v1 is "@" or v2 is "#", the result is -1. Otherwise, if v1 is
        // "#" or v2 is "@", it is 1. All other pairs use plain String order, so "A" against "B"
        // gives a negative number.
        if(!v1.initial.equals("@") && !v2.initial.equals("#"))
        {
            if(!v1.initial.equals("#") && !v2.initial.equals("@"))
            {
                return v1.initial.compareTo(v2.initial);
            }
            return 1;
        }
        else
        {
            return -1;
        }
    }
}
