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
    public int compare(UsageItem p0, UsageItem p1)
    {

        int flag = 0;

        if (Integer.parseInt(p0.getCode()) > Integer.parseInt(p1.getCode()))
        {
            flag = 1;
        }
        else if (Integer.parseInt(p0.getCode()) < Integer.parseInt(p1.getCode()))
        {
            flag = -1;
        }
        else if (flag == 0)
        {
            flag = p0.getCode().compareTo(p1.getCode());
        }

        return flag;
    }

}
