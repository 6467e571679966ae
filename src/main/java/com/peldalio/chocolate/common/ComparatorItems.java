package com.peldalio.chocolate.common;

import com.peldalio.chocolate.entity.UsageItem;

import java.util.Comparator;

public class ComparatorItems implements Comparator<UsageItem>
{

    public ComparatorItems()
    {
        super();
    }

    @Override
    public int compare(UsageItem left, UsageItem right)
    {

        int flag = 0;

        if (Integer.parseInt(left.getCode()) > Integer.parseInt(right.getCode()))
        {
            flag = 1;
        }
        else if (Integer.parseInt(left.getCode()) < Integer.parseInt(right.getCode()))
        {
            flag = -1;
        }
        else if (flag == 0)
        {
            flag = left.getCode().compareTo(right.getCode());
        }

        return flag;
    }

}
