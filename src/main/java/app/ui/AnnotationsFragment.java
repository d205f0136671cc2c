/*
 * Shows the library's annotations of one type as an HTML page in the viewer and handles the
 * commands that page sends back. When the view loads, every annotation is loaded, then filtered to
 * the fragment's type and sorted by the filter, and finally indexed by position. Page messages
 * carry that position after a two-letter prefix, so the index maps them back to an annotation.
 * Open and edit requests go to the listener taken from the host activity in onAttach, while delete
 * and share are handled here. The filter is fetched in onViewLoaded, and every later step that
 * sorts, builds HTML, exports or shares goes through it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import i1.StringUtils;

import java.util.Iterator;
import java.util.List;

import annotations.Annotation;
import annotations.AnnotationFilter;
import annotations.AnnotationList;
import annotations.AnnotationType;
import annotations.SortBy;

import viewer.ShareBuilder;
import viewer.ViewerHost;

import model.AudioItem;
import model.MediaSource;

import config.Strings;

import data.AnnotationLoader;

public class AnnotationsFragment extends BaseFragment {
  /**
   * The filtered, sorted list that both the page HTML and annotationsByIndex are built from. A
   * delete removes its entry here as well.
   */
  private AnnotationList annotations;
  private AnnotationType annotationType;

  /**
   * Maps each position in annotations (0, 1, 2, ...) to its annotation, and page messages name
   * annotations by these keys. A delete removes only its own key, so the other keys keep their
   * numbers until the next rebuild. For example, deleting key 1 of three leaves keys 0 and 2.
   */
  private SparseArray<Annotation> annotationsByIndex;
  private SortBy sortBy = SortBy.DATE_MODIFIED;
  private OnAnnotationsListener listener;
  private AnnotationFilter annotationFilter;

  // Interface that Activity hosting this Fragment must implement.
  public interface OnAnnotationsListener {
    void onOpenItem(MediaSource mediaSource);
    void onEditAnnotation(Annotation annotation);
  }

  /**
   * The joined text holds the app name line, a version line, the filter's lines and a final empty
   * entry, so it ends with a line break. For example, [name, version, a, ""] joins to
   * "name\r\nversion\r\na\r\n".
   */
  public void exportAnnotationsText() {
    List<String> content = annotationFilter.getTextLines(annotations, false);
    // Inserting at 0 and then at 1 puts the name first and the version second, ahead of the
    // annotation lines.
    content.add(0, appInfo.getName());
    content.add(1, String.format(localize("Version_Number"), appInfo.getVersion()));
    content.add("");
    String sContent = StringUtils.join(content, "\r\n");

    ShareBuilder sb = new ShareBuilder(getActivity(), getLibrary());
    setShareFields(sb);
    sb.shareAsFile(localize("Share_Via"), sContent, "annotations.txt");
  }

  private SortBy getSortBy() { return sortBy; }

  @Override
  protected void onViewLoaded() {
    // Long-press selection is turned off if any library item lacks the selection feature.
    ViewerHost vh = getViewer();
    vh.reset();
    if (hasRestrictedItems()) {
      vh.disableSelection();
    }

    // The filter has to be set before loadAnnotations, because both loading and HTML building call
    // it.
    annotationFilter = getHtmlBuilders().getAnnotationFilter();
    loadAnnotations();
    loadAnnotationsHtml();
  }

  @Override
  public int getMenuId() {
    // A bookmark gives 60, a highlight 61 and a note 62; any other type leaves the result at 0.
    AnnotationType t = getAnnotationType();
    int menuId = 0;
    switch (t) {
    case BOOKMARK:
      menuId = 60; break;
    case HIGHLIGHT:
      menuId = 61; break;
    case NOTE:
      menuId = 62; break;
    default:
      break;
    }
    return menuId;
  }

  public static AnnotationsFragment newInstance(AnnotationType type) {
    AnnotationsFragment f = new AnnotationsFragment();
    Bundle arg = new Bundle();
    // The type id is stored under "type", and getAnnotationType reads it back from there.
    arg.putString("type", type.getId());
    f.setArguments(arg);
    return f;
  }

  public void setSortBy(SortBy sortBy) {
    // Re-sorting also rebuilds the index, so the reloaded page's positions match the new order.
    this.sortBy = sortBy;
    applySort();
    loadAnnotationsHtml();
  }

  private void applySort() {
    annotationFilter.sort(annotations, getSortBy());
    // Without the rebuild, page indexes would still point to positions from the old order.
    rebuildIndex();
  }

  private void loadAnnotationsHtml() {
    String html = annotationFilter.buildHtml(annotations, annotationType);

    getViewer().loadHtml(html);
  }

  @Override
  protected Rect getPadding() {
    return new Rect(1, 3, 1, 3);
  }

  private void shareAnnotation(Annotation annotation) {
    // Share Quote from Annotation
    String sText = annotationFilter.getShareText(annotation, false);
    // An empty share text means nothing is shared.
    if (StringUtils.isNotEmpty(sText)) {
      ShareBuilder sb = new ShareBuilder(getActivity(), getLibrary());
      setShareFields(sb);
      String via = localize("Share_Via");
      sb.shareText(via, sText);
    }
  }

  private void setShareFields(ShareBuilder sb) {
    // The share email and subject come from the library config strings, not from the annotation.
    Strings strings = getLibrary().getConfig().getStrings();
    sb.setEmail(strings.getString("annotation-share-email"));
    sb.setSubject(strings.getString("annotation-share-subject"));
  }

  @Override
  protected void onJavaScriptMessage(String message) {
    // Each command is a two-character prefix followed by a position, so substring(2) keeps the
    // number. For example, "D-3" gives index 3. A position that is not in the index gives null and
    // is ignored.
    String cmdType = StringUtils.normalize(message);
      Annotation annotation;
    if (cmdType.startsWith("I-")) {
      // Request to open the annotation's item...
      // "I-" + index
      int index = StringUtils.toInt(cmdType.substring(2));
      annotation = annotationsByIndex.get(index);
      if (annotation != null)
        listener.onOpenItem(annotation.getReference());
    } else if (cmdType.startsWith("D-")) {
      // Request to delete annotation information...
      // "D-" + index
      int index = StringUtils.toInt(cmdType.substring(2));
      annotation = annotationsByIndex.get(index);
      if (annotation != null) {
        // Removing the key first makes a repeated "D-" for the same index find nothing and do
        // nothing.
        annotationsByIndex.remove(index);
        // After the delete, the page is told to hide that entry instead of being rebuilt, so the
        // other indexes stay valid.
        deleteAnnotation(annotation);
        // Tell the page to hide the deleted annotation:
        getViewer().executeScript("hideAnnotation(" + index + ")");
      }
    } else if (cmdType.startsWith("E-")) {
      // Request to fully edit annotation...
      // "E-" + index
      int index = StringUtils.toInt(cmdType.substring(2));
      annotation = annotationsByIndex.get(index);
      if (annotation != null)
        listener.onEditAnnotation(annotation);
    } else if (cmdType.startsWith("S-")) {
      // Request to share...
      // "S-" + index
      int index = StringUtils.toInt(cmdType.substring(2));
      annotation = annotationsByIndex.get(index);
      if (annotation != null)
        shareAnnotation(annotation);
    }
  }

  private void loadAnnotations() {
    AnnotationLoader al = new AnnotationLoader(getHostActivity(), getLibrary());
    AnnotationList anns = al.loadAll();
    AnnotationType type = getAnnotationType();
    // The filter narrows all loaded annotations to this fragment's type and sorts them by the
    // current order.
    annotations = annotationFilter.filter(anns, type, getSortBy());
    rebuildIndex();
  }

  private void rebuildIndex() {
    int index = 0;
    // A fresh map drops any keys left over from earlier deletes.
    annotationsByIndex = new SparseArray<>();
    Iterator<Annotation> iter = annotations.iterator();
    Annotation last;
    // The put runs in the loop update, after next() has set last, and index++ runs after the put.
    // The first annotation therefore gets key 0 and the n-th gets key n-1.
    for (; iter.hasNext(); annotationsByIndex.put(index++, last)) {
      last = iter.next();
    }
  }

  private void deleteAnnotation(Annotation annotation) {
    FragmentActivity activity = getActivity();
    // The annotation is removed from storage and from the in-memory list only while the fragment
    // has an activity.
    if (activity != null) {
      AnnotationLoader al = new AnnotationLoader(activity, getLibrary());
      al.delete(annotation);
      annotations.remove(annotation);
    }
  }

  public AnnotationType getAnnotationType() {
    // The type is read once from the arguments and then cached.
    if (annotationType == null)
      annotationType = AnnotationType.fromId(getArguments().getString("type"));
    return annotationType;
  }

  private boolean hasRestrictedItems() {
    Iterator<AudioItem> iterator;
    AudioItem item;
    // The loop returns true at the first item without the long-press flag. An empty item list
    // gives false.
    for (iterator = getLibrary().getItems().iterator(); iterator.hasNext(); ) {
      item = iterator.next();
      if (!item.getFeatures().isEnabled("bc-allow-long-press-select"))
        return true;
    }

    return false;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only an Activity context is checked, and the cast failure is rethrown with a clearer
    // message.
    if (context instanceof Activity) {
      Activity activity = (Activity)context;
      try {
        listener = (OnAnnotationsListener)activity;
      }
      catch (ClassCastException e) {
        throw new ClassCastException(activity + " must implement OnAnnotationsListener");
      }
    }
  }
}
