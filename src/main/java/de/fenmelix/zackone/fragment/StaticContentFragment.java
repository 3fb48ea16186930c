/*
 * Shows a web page chosen by the integer content ID passed to newInstance. The page address is the
 * STATIC_CONTENT base with that number appended, and the title's left action returns to the
 * previous back stack entry.
 */
package de.fenmelix.zackone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.view.TitleView;

public class StaticContentFragment extends Fragment implements BackstackFragment
{
  public static final int ID = 140;
  private static final String ARG_CONTENT_ID = "contentId";

  public static StaticContentFragment newInstance(int contentId)
  {
    StaticContentFragment fragment = new StaticContentFragment();
    Bundle args = new Bundle();
    // Keeping the ID in the arguments bundle lets it survive fragment re-creation; onCreateView
    // reads it back.
    args.putInt(ARG_CONTENT_ID, contentId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getIdent()
  {
    return ID;
  }

  private TitleView titleView;
  private WebView webView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_static_content, container, false);
    webView = (WebView) rootView.findViewById(R.id.staticContentWebview);
    titleView = (TitleView) rootView.findViewById(R.id.titleView);

    titleView.setOnLeftTitleClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        getFragmentManager().popBackStack();
      }
    });

    webView.setWebChromeClient(new WebChromeClient()
    {
    });

    webView.getSettings().setUseWideViewPort(false);
    // For example, content ID 3 appends "3" to the base URL. This requires creation through
    // newInstance, because getArguments would otherwise return null here.
    webView.loadUrl(URL.STATIC_CONTENT + getArguments().getInt(ARG_CONTENT_ID));

    return rootView;
  }
}
