package com.peldalio.chocolate.common;

import com.peldalio.chocolate.entity.UsageRecord;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class ComparatorDate implements Comparator<UsageRecord>
{

    public ComparatorDate()
    {
        super();
    }

    @Override
    public int compare(UsageRecord p0, UsageRecord p1)
    {
        int flag = 0;

        Date fromdate = null;
        Date todate = null;
        try
        {
            fromdate = Constant.formatter.parse(p0.getEndTime());
            todate = Constant.formatter.parse(p1.getEndTime());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        if (fromdate.after(todate))
        {
            flag = 1;
        }
        else if (fromdate.before(todate))
        {
            flag = -1;
        }
        else if (fromdate.equals(todate))
        {
            flag = p0.getCode().compareTo(p1.getCode());
        }

        return flag;
    }

}
