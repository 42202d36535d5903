/*
 * Adobe AIR native extension entry point: every createContext call returns a new MainContext
 * whatever contextType is, and initialize and dispose do nothing.
 */
package com.midefen.yaya;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MainExtension implements FREExtension
{

    @Override
    public FREContext createContext(String contextType)
    {
        return new MainContext();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void initialize()
    {
    }

}
