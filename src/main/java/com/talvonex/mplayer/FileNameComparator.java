package com.talvonex.mplayer;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    final Welcome activity;

    FileNameComparator(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        int result = 0;
        File lf = (File)lhs;
        File rf = (File)rhs;
        // Equal names compare as 0. Otherwise both names are sorted with the activity's collator,
        // and lhs gets -1 if it sorts first. Names the collator ranks equal keep plain string order.
        if(!lf.getName().equals(rf.getName())) {
            String[] names = new String[]{lf.getName(), rf.getName()};
            Arrays.sort(names);
            Arrays.sort(names, this.activity.collator);
            result = 1;
            if(lf.getName().equals(names[0])) {
                result = -1;
            }
        }

        return result;
    }
}
