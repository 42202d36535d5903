/*
 * Returns to ActionScript a plain Object holding the app's package name and the paths of its code
 * and resource packages.
 */
package com.mirezo.fun;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolGetPackageInfo implements FREFunction {

    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        _context = context;
        FREObject result = null;
        try {
            result = FREObject.newObject("Object", null);
            result.setProperty("packageName", FREObject.newObject(_context.getActivity().getPackageName()));
            result.setProperty("packagePath", FREObject.newObject(_context.getActivity().getPackageCodePath()));
            result.setProperty("packageResPath", FREObject.newObject(_context.getActivity().getPackageResourcePath()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the object makes ActionScript receive null instead of a
            // partly filled object.
            result = null;
        }
        return result;
    }

}
