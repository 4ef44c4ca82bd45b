/*
 * Starts suggestion searches and holds the listener that receives their results. Setting or
 * clearing the listener happens between a.lock() and a.unlock(). Each search passes a d_2 request,
 * the current listener and a handler to the inherited a(...).
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.SearchType;

public class b extends com.baidu.platform.base.a implements a {

	public OnGetSuggestionResultListener b = null;
	@Override
	public void a() {
		a.lock();
		b = null;
		a.unlock();

	}
	@Override
	public void a(OnGetSuggestionResultListener listener) {
		a.lock();
		this.b = listener;
		a.unlock();
	}
	@Override
	public boolean a(SuggestionSearchOption suggestionSearchOption) {
		com.baidu.platform.base.d_2 suggestionHandler = new c();
		// The handler is tagged as a suggestion search before the request is sent.
		suggestionHandler.a(SearchType.SUGGESTION_SEARCH_TYPE);
		return a(new d_2(suggestionSearchOption), b, suggestionHandler);
	}

}
