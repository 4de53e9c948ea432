/*
 * Provides a search entry screen whose single RecyclerView switches between two modes. With an
 * empty box, it shows a flex-wrapped, sectioned list: locally stored history, newest first, then
 * server-recommended words. While text is present, each edit requests suggestions and swaps in a
 * linear result list. Picking a word, pressing search, or tapping a city suggestion opens the
 * result screen and records the keyword in history; a scenic suggestion opens its detail page
 * directly. wordList holds [history header, history…, recommend header, recommend…], and
 * historyCount marks where the history part ends.
 */
package com.robot.module_main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.PreSearchResult;
import com.robot.common.entity.ScenicSearchWords;
import com.robot.common.entity.ScenicSearchWords_;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BoxStoreHolder;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BaseResponse;

import io.objectbox.Box;
import io.objectbox.exception.UniqueViolationException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
public class ScenicPreSearchActivity extends BaseActivity implements View.OnClickListener {

  private EditText searchEditText;
  private ImageView clearButton;
  private RecyclerView recyclerView;

  /**
   * Also compared in convertHead to decide which header gets the delete icon.
   */
  private final String historyTitle = "搜索历史";
  private final String recommendTitle = "搜索推荐";

  /**
   * Backing list of historyAdapter; it is edited in place and the adapter is notified afterwards.
   */
  private List<ScenicSearchWords> wordList = new ArrayList<>();

  private HistoryAdapter historyAdapter;
  private ResultAdapter resultAdapter;
  /**
   * Counts the leading wordList entries that belong to history, header included. It is 0 when
   * there is no history; three saved words give 4.
   */
  private int historyCount;

  private FlexboxLayoutManager flexboxLayoutManager;
  private LinearLayoutManager linearLayoutManager;

  @Override
  protected String getPageTitle() {
    return null;
  }

  /**
   * Returns every stored word sorted by searchTimestamp, newest first.
   */
  private List<ScenicSearchWords> loadHistory() {
    return BoxStoreHolder.getBoxStore()
        .boxFor(ScenicSearchWords.class)
        .query()
        .orderDesc(ScenicSearchWords_.searchTimestamp)
        .build()
        .find();
  }

  private void setupLists() {
    List<ScenicSearchWords> all = loadHistory();
    // The header is added only when history exists, so historyCount stays 0 for an empty store.
    if (!all.isEmpty()) {
      ScenicSearchWords header = new ScenicSearchWords(true, historyTitle);
      wordList.add(header);
      wordList.addAll(all);
    }
    historyCount = wordList.size();
    historyAdapter = new HistoryAdapter(wordList);
    historyAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Positions index wordList directly because the adapter is backed by it; taps on headers are
      // ignored.
      ScenicSearchWords item = wordList.get(position);
      if (item.isHeader) return;

      startSearch(item.name, null, null);
    });
    showHistory();

    resultAdapter = new ResultAdapter(null);
    resultAdapter.setOnItemClickListener((adapter, view, position) -> {
      PreSearchResult item = resultAdapter.getItem(position);
      if (item != null) {
        // Scenic results jump straight to their detail page; other results search by their
        // province and city.
        if (item.isScenic()) {
          // 景点 直接查看详情
          ScenicDetailActivity.openDetailById(this, item.scenicId);
        } else {
          // 城市 搜索结果页
          startSearch(null, item.province, item.city);
        }
      }
    });
  }

  private void requestSuggestions() {
    String word = searchEditText.getText().toString();
    // The response replaces the suggestion data and then swaps the list in.
    ApiManager.getService().getPreSearchResults(word).enqueue(new ResultCallback<BaseResponse<List<PreSearchResult>>>() {
      @Override
      public void onData(@NonNull BaseResponse<List<PreSearchResult>> result) {
        resultAdapter.setNewData(result.data);
        showResults();
      }
    });
  }

  private void showResults() {
    // If the box was emptied before the response arrived, history stays on screen instead of stale
    // suggestions.
    if (searchEditText.length() <= 0) return;
    // Both layout managers are created lazily and reused on every swap.
    if (linearLayoutManager == null) {
      linearLayoutManager = new LinearLayoutManager(this);
    }
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(resultAdapter);
  }

  private void showHistory() {
    if (flexboxLayoutManager == null) {
      flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
    }
    recyclerView.setLayoutManager(flexboxLayoutManager);
    recyclerView.setAdapter(historyAdapter);
  }

  @Override
  protected void initView() {
    setTopPadding(findViewById(R.id.ll_search_scenic));
    clearButton = findViewById(R.id.m_iv_search_clear);
    clearButton.setVisibility(View.GONE);
    clearButton.setOnClickListener(this);

    findViewById(R.id.m_iv_search_back).setOnClickListener(this);
    findViewById(R.id.m_tv_search).setOnClickListener(this);
    searchEditText = findViewById(R.id.m_et_search);
    searchEditText.setOnEditorActionListener((view, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEditText.length() > 0) {
        startSearch(searchEditText.getText().toString(), null, null);
      }
      // Returning false leaves the keyboard's default action handling in place.
      return false;
    });
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Emptying the text goes back to history; any other text triggers a new suggestion
        // request.
        if (searchEditText.length() == 0) {
          clearButton.setVisibility(View.GONE);
          showHistory();
        } else {
          clearButton.setVisibility(View.VISIBLE);
          requestSuggestions();
        }
      }
    });
    // Must be assigned before setupLists, because showHistory sets its adapter.
    recyclerView = findViewById(R.id.m_rv_pre_search);
    setupLists();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.m_iv_search_clear) {
      // Setting empty text fires afterTextChanged, which hides this button and restores history.
      searchEditText.setText("");
    } else if (id == R.id.m_iv_search_back) {
      finish();
    } else if (id == R.id.m_tv_search && searchEditText.length() > 0) {
      startSearch(searchEditText.getText().toString(), null, null);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.m_activity_scenic_pre_search;
  }

  private void saveHistory(String word) {
    if (TextUtils.isEmpty(word)) return;

    ScenicSearchWords history = new ScenicSearchWords(false, "");
    history.name = word;
    history.searchTimestamp = System.currentTimeMillis();
    Box<ScenicSearchWords> box = BoxStoreHolder.getBoxStore().boxFor(ScenicSearchWords.class);
    // A word already stored makes put fail with a unique-constraint error. The existing row's
    // timestamp is then refreshed, so it moves to the top.
    try {
      box.put(history);
    } catch (UniqueViolationException e) {
      e.printStackTrace();
      ScenicSearchWords exists = box.query()
          .equal(ScenicSearchWords_.name, word)
          .build()
          .findUnique();
      if (exists != null) {
        exists.searchTimestamp = System.currentTimeMillis();
        box.put(exists);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // After 500 ms, the history part of wordList is rebuilt. Example: with [header, A, B, …] and
    // historyCount 3, searching C removes A and B. loadHistory returns C, A, B, and inserting B,
    // A, C each at index 1 yields [header, C, A, B, …].
    searchEditText.postDelayed(() -> {
      if (historyCount > 1) {
        List<ScenicSearchWords> remove = wordList.subList(1, historyCount);
        wordList.removeAll(remove);
      } else {
        // 第一次添加增加header
        ScenicSearchWords his = new ScenicSearchWords(true, historyTitle);
        // On the first save no history header exists yet, so one is inserted ahead of any
        // recommendations.
        wordList.add(0, his);
      }

      List<ScenicSearchWords> historyList = loadHistory();
      for (int i = historyList.size() - 1; i >= 0; i--) {
        ScenicSearchWords n = historyList.get(i);
        wordList.add(1, n);
      }

      // The +1 counts the header.
      historyCount = historyList.size() + 1;

      historyAdapter.notifyDataSetChanged();
    }, 500);
  }

  @Override
  public void loadData(boolean showLoading) {
    super.loadData(showLoading);

    Call<BaseResponse<List<ScenicSearchWords>>> call = ApiManager.getService().getRecommendWords();
    // The call is registered in the base class's callList.
    callList.add(call);
    call.enqueue(new ResultCallback<BaseResponse<List<ScenicSearchWords>>>() {
      @Override
      public void onData(@NonNull BaseResponse<List<ScenicSearchWords>> result) {
        List<ScenicSearchWords> data = result.data;
        // With no recommendations, no recommend header is added.
        if (data.isEmpty()) return;

        ScenicSearchWords header = new ScenicSearchWords(true, recommendTitle);
        wordList.add(header);
        wordList.addAll(data);
        // The range starts at the new header. Example: size 4 before and 3 words added gives size
        // 8, start 8−3−1 = 4, count 4.
        historyAdapter.notifyItemRangeInserted(wordList.size() - data.size() - 1, data.size() + 1);
      }
    });
  }

  /**
   * Opens the result screen first, then records the search.
   */
  private void startSearch(String keyword, String province, String city) {
    ScenicParams params = new ScenicParams();
    params.keyword = keyword;
    params.province = province;
    params.city = city;
    ScenicSearchResultActivity.start(this, params);

    // City searches pass a null keyword, so the typed text is saved instead.
    saveHistory(TextUtils.isEmpty(keyword) ? searchEditText.getText().toString() : keyword);
  }

  /**
   * Binds one suggestion row, with an icon and an optional location line depending on whether the
   * result is a scenic spot.
   */
  private class ResultAdapter extends BaseQuickAdapter<PreSearchResult, BaseViewHolder> {

    ResultAdapter(@Nullable List<PreSearchResult> data) {
      super(R.layout.m_item_pre_search_result, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PreSearchResult item) {
      TextView tvWords = helper.getView(R.id.m_tv_item_pre_search_words);
      TextView tvWordsExtra = helper.getView(R.id.m_tv_item_pre_search_words_extra);

      tvWords.setText(item.oneRelationWord);
      // Repeats the item-click behaviour on the text view itself.
      tvWords.setOnClickListener(v -> {
        if (item.isScenic()) {
          // 景点 直接查看详情
          ScenicDetailActivity.openDetailById(ScenicPreSearchActivity.this, item.scenicId);
        } else {
          // 城市 搜索结果页
          startSearch(null, item.province, item.city);
        }
      });

      // 句内关键字标注颜色
      LinkBuilder.on(tvWords)
          .addLink(
              new Link(searchEditText.getText().toString())
                  .setTextColor(getResources().getColor(R.color.main_color))
                  .setUnderlined(false)
          ).build();

      ImageView icon = helper.getView(R.id.m_iv_item_pre_search_icon);
      if (item.isScenic()) {
        // 景点 显示另外两个字段
        icon.setImageResource(R.mipmap.ic_search_scenic);
        // Province and city are joined with no separator, so "A" and "B" give "AB".
        tvWordsExtra.setText(String.format("%s%s", item.province, item.city));
        tvWordsExtra.setVisibility(View.VISIBLE);
      } else {
        icon.setImageResource(R.mipmap.ic_search_location);
        tvWordsExtra.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Header entries use the title layout; all other entries use the word-chip layout.
   */
  private class HistoryAdapter extends BaseSectionQuickAdapter<ScenicSearchWords, BaseViewHolder> {

    HistoryAdapter(@Nullable List<ScenicSearchWords> data) {
      super(R.layout.m_item_pre_search_words, R.layout.m_item_pre_search_words_title, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ScenicSearchWords item) {
      helper.setText(R.id.m_tv_item_pre_search_words_title, item.header);
      // 删除搜索历史
      helper.setGone(R.id.m_iv_item_pre_search_words_del, historyTitle.equals(item.header));
      helper.getView(R.id.m_iv_item_pre_search_words_del).setOnClickListener(
          view -> {
            // Resetting to 0 lets the next saveHistory reinsert a header.
            historyCount = 0;
            Box<ScenicSearchWords> box = BoxStoreHolder.getBoxStore().boxFor(ScenicSearchWords.class);
            int count = (int) box.count();
            // 从后往前移除历史记录及其 header
            for (int i = 0; i <= count; i++) {
              remove(count - i);
            }
            notifyDataSetChanged();
            // The store is cleared only after the list rows are removed, since count was read from
            // it.
            box.removeAll();
          }
      );
    }

    @Override
    protected void convert(BaseViewHolder helper, ScenicSearchWords item) {
      helper.setText(R.id.m_tv_item_pre_search_words, item.name);
    }
  }
}
