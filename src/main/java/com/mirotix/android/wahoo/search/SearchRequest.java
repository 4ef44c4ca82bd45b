/*
 * Holds the options for one search request: the search type, the input hint, the filter layout and
 * its selectors, the filter and sort criteria, an initial search key and a few display flags.
 * Fields are public and also exposed through accessors, so both paths read and write the same
 * state. Filter entries are built up one at a time through addSearchFilter and removeSearchFilter.
 * The filter is created on first use, and a removal is ignored while no filter exists. The class
 * implements Serializable, so Java serialization of an instance also serializes every
 * non-transient field.
 */
package com.mirotix.android.wahoo.search;

import com.mirotix.android.wahoo.core.model.SearchType;
import com.mirotix.android.wahoo.core.model.Selector;

import java.io.Serializable;
import java.util.List;

public class SearchRequest implements Serializable {
    public SearchType searchType;
    public CharSequence searchInputHit;
    public int searchInputHitRes;
    public List<Selector> filterLayoutSelects;
    public SearchType.SearchFilter searchFilter;
    public SearchType.SearchSort searchSort;
    public int filterLayoutXml;
    /**
     * Defaults: the input box is shown and the keyboard is opened unless a caller turns them off,
     * and withInitData starts false.
     */
    public boolean showSearchInput = true;
    public boolean initKeyboard = true;
    public String searchKey;
    public boolean withInitData = false;

    public SearchRequest(SearchType searchType){
        this.searchType = searchType;
    }

    public void setSearchFilter(SearchType.SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public SearchType.SearchFilter getSearchFilter() {
        return searchFilter;
    }

    public boolean isShowSearchInput() {
        return showSearchInput;
    }

    public void setShowSearchInput(boolean showSearchInput) {
        this.showSearchInput = showSearchInput;
    }

    public CharSequence getSearchInputHit() {
        return searchInputHit;
    }

    public void setSearchInputHit(CharSequence searchInputHit) {
        this.searchInputHit = searchInputHit;
    }

    public int getSearchInputHitRes() {
        return searchInputHitRes;
    }

    /**
     * The int overload of setSearchInputHit writes searchInputHitRes and leaves the CharSequence
     * hint untouched, so both can be set at once.
     */
    public void setSearchInputHit(int searchInputHit) {
        this.searchInputHitRes = searchInputHit;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public int getFilterLayoutXml() {
        return filterLayoutXml;
    }

    public void setFilterLayoutXml(int layout) {
        this.filterLayoutXml = layout;
    }

    public boolean isInitKeyboard() {
        return initKeyboard;
    }

    public void setInitKeyboard(boolean initKeyboard) {
        this.initKeyboard = initKeyboard;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isWithInitData() {
        return withInitData;
    }

    public void setWithInitData(boolean withInitData) {
        this.withInitData = withInitData;
    }

    public List<Selector> getFilterLayoutSelects() {
        return filterLayoutSelects;
    }

    public void setFilterLayoutSelects(List<Selector> filterLayoutSelects) {
        this.filterLayoutSelects = filterLayoutSelects;
    }

    public SearchType.SearchSort getSearchSort() {
        return searchSort;
    }

    public void setSearchSort(SearchType.SearchSort searchSort) {
        this.searchSort = searchSort;
    }

    /**
     * The first call creates the filter from this key and value. Later calls add to that existing
     * filter object instead of replacing it.
     */
    public void addSearchFilter(String key, Object value){
        if (this.searchFilter != null){
            this.searchFilter.add(key,value);
        }else{
            setSearchFilter(new SearchType.SearchFilter(key,value));
        }
    }

    private void addSearchFilter(SearchType.SearchFilter searchFilter){
        if (this.searchFilter == null){
            setSearchFilter(searchFilter);
        }else{
            this.searchFilter.add(searchFilter);
        }
    }

    /**
     * Does nothing when no filter has been created yet.
     */
    public void removeSearchFilter(String key){
        if (this.searchFilter != null){
            this.searchFilter.remove(key);
        }
    }
}
