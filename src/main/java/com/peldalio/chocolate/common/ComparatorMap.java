package com.peldalio.chocolate.common;

import java.util.Comparator;
import java.util.Map;

public class ComparatorMap implements Comparator<Map<String, String>>
{

    public ComparatorMap()
    {
        super();
    }

    @Override
    public int compare(Map<String, String> left, Map<String, String> right)
    {
        int flag = 0;

        if (Integer.parseInt(left.get("num")) > Integer.parseInt(right.get("num")))
        {

            flag = 1;
        }
        else if (Integer.parseInt(left.get("num")) < Integer.parseInt(right.get("num")))
        {

            flag = -1;
        }
        else if (flag == 0)
        {
            flag = left.get("name").compareTo(right.get("name"));
        }

        return flag;
    }
}
