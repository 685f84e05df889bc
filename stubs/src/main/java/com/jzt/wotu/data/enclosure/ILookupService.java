// Stand-in for the wotu framework's ILookupService (the framework can't be had).
package com.jzt.wotu.data.enclosure;

public interface ILookupService<T> {

    <T> void lookUp(T t);

    <T> void loadAllLookUp(T t);
}
