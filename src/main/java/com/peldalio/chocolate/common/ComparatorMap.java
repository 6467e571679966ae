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
    public int compare(Map<String, String> p0, Map<String, String> p1)
    {
        int flag = 0;

        if (Integer.parseInt(p0.get("num")) > Integer.parseInt(p1.get("num")))
        {

            flag = 1;
        }
        else if (Integer.parseInt(p0.get("num")) < Integer.parseInt(p1.get("num")))
        {

            flag = -1;
        }
        else if (flag == 0)
        {
            flag = p0.get("name").compareTo(p1.get("name"));
        }

        return flag;
    }
}
