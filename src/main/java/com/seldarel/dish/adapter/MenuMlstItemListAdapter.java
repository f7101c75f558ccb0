/*
 * Feeds a list of Mlst entries to a ListView. Each row shows a title, an optional "N选M" count, a
 * flow of tappable tags built from the entry's msbumiList, and a remark line. Rows split on
 * tcType: value 1 allows up to tcNum picks (default 1) and titles the row with tcCate, while any
 * other value allows one pick and titles the row with the picked items and quantities. Each
 * recycled row keeps one MyOnSelectListener that getView rebinds to the row's current position and
 * views. When tags are tapped, that listener rewrites the entry's selectMsbumis and refreshes the
 * title and remark in place, without calling notifyDataSetChanged.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.Msbumi;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 菜单自定义规则套件(MLST)列表化适配器
 */

public class MenuMlstItemListAdapter extends BaseAdapter {

    /**
     * Backing list for all rows. setMlsts stores the caller's list itself, so the add and remove
     * methods below change that caller-owned list, and getCurrentMlsts returns the same instance.
     * getCount tolerates null, but the add and remove methods need a non-null list.
     */
    private List<Mlst> mlsts = new ArrayList<>();

    private int mTouchMlstPosition = -1;

    /**
     * Keeps the passed reference rather than copying it, then asks the ListView to rebind every
     * visible row.
     */
    public void setMlsts(List<Mlst> mlsts) {
        this.mlsts = mlsts;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently held, which may be the one last passed to setMlsts.
     */
    public void addMlsts(List<Mlst> mlsts) {
        this.mlsts.addAll(mlsts);
        notifyDataSetChanged();
    }

    /**
     * contains and remove match by equals and remove the first equal element. The view is
     * refreshed only when something was actually removed.
     */
    public void removeMlst(Mlst mlst) {
        if (mlsts.contains(mlst)) {
            mlsts.remove(mlst);
            notifyDataSetChanged();
        }
    }

    public void addMlst(Mlst mlst) {
        this.mlsts.add(mlst);
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list instance and replaces its contents, unlike setMlsts, which swaps the
     * reference.
     */
    public void addNewMlsts(List<Mlst> newMlsts) {
        mlsts.clear();
        mlsts.addAll(newMlsts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return mlsts == null ? 0 : mlsts.size();
    }

    @Override
    public Mlst getItem(int position) {
        return mlsts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Held as final so the anonymous TagAdapters below can inflate tag views with it.
        final Context context = parent.getContext();
        ViewHolder viewHolder;
        View view;
        // The holder, its looked-up views and its listener are created only when a fresh row view
        // is inflated. Afterwards they travel with the view through setTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_menu_mlst_detail_layout, parent, false);
            viewHolder.llMenuMlstSelectMlstItem = (LinearLayout) view.findViewById(R.id.llMenuMlstSelectMlstItem);
            viewHolder.tvMenuMlstSelectMlstName = (TextView) view.findViewById(R.id.tvMenuMlstSelectMlstName);
            viewHolder.tvMenuMlstSelectNum = (TextView) view.findViewById(R.id.tvMenuMlstSelectNum);
            viewHolder.tflMenuMlstSelectMlstMsbumi = (TagFlowLayout) view.findViewById(R.id.tflMenuMlstSelectMlstMsbumi);
            viewHolder.tvMenuMlstSelectMlstMsbumiRemark = (TextView) view.findViewById(R.id.tvMenuMlstSelectMlstMsbumiRemark);

            viewHolder.myOnSelectListener = new MyOnSelectListener();

            // The listener must know this row's position and views before it is attached further
            // down. Otherwise a tap would update the wrong Mlst.
            viewHolder.upDataPosition(position, viewHolder.tvMenuMlstSelectMlstName, viewHolder.tflMenuMlstSelectMlstMsbumi, viewHolder.tvMenuMlstSelectMlstMsbumiRemark);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // On recycling, the same listener object is rebound to the new position, which is how
            // a reused row writes to the entry it now shows.
            viewHolder.upDataPosition(position, viewHolder.tvMenuMlstSelectMlstName, viewHolder.tflMenuMlstSelectMlstMsbumi, viewHolder.tvMenuMlstSelectMlstMsbumiRemark);
        }

        Mlst mlst = getItem(position);

        // Only tcType equal to 1 selects multi-pick mode. A null tcType falls through to
        // single-pick mode.
        boolean bSetSelect = false;
        if (EmptyUtils.isEmpty(mlst.tcType) || mlst.tcType != 1) {
            bSetSelect = false;
        } else {
            bSetSelect = true;
        }

        if (bSetSelect) {

            if (!EmptyUtils.isEmpty(mlst.msbumiList)) {
                // A missing tcNum is written back into the entity as 1, so the max count and the
                // "N选M" label both see 1.
                if (mlst.tcNum == null) {
                    mlst.tcNum = 1;
                }

                if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                    viewHolder.tvMenuMlstSelectNum.setVisibility(View.VISIBLE);
                    // For example, 5 items with tcNum 2 shows "5选2". The first number counts all
                    // items in msbumiList, including any whose name is blank and so gets no tag.
                    viewHolder.tvMenuMlstSelectNum.setText(String.format("%s选%s", StringUtil.getValue(mlst.msbumiList.size()), StringUtil.getValue(mlst.tcNum)));
                }

                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi)) {
                    //设置标签面选择器可见
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.VISIBLE);
                    //设置标签最大选中数量
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setMaxSelectCount(mlst.tcNum);

                    //设置流标签布局适配器
                    List<String> msbumiNames = new ArrayList<>();
                    // Tags are built only from items with a non-blank MSSMN. Tag positions
                    // therefore match msbumiList indexes only when every item has a name, and
                    // getMsbumiSelectPos and MyOnSelectListener both work with msbumiList indexes.
                    for (Msbumi msbumi : mlst.msbumiList)
                        if (!StringUtil.getValue(msbumi.MSSMN).trim().isEmpty()) {
                            msbumiNames.add(StringUtil.getValue(msbumi.MSSMN.trim()));
                        }
                    // Multi-pick tags get 2, 4 or 6 spaces on each side for names of 3, 2 or 1
                    // characters, so short names take roughly equal width. Names of 4 or more
                    // characters are left as they are.
                    TagAdapter<String> msbumisAdapter = new TagAdapter<String>(msbumiNames) {
                        @Override
                        public View getView(FlowLayout flowtLayout, int pos, String tcNm) {
                            TextView msbumiTvView = (TextView) LayoutInflater.from(context).inflate(R.layout.list_item_menu_mlst_msbumi_info,
                                    flowtLayout, false);
                            if (StringUtil.getValue(tcNm).trim().length() == 3) {
                                tcNm = "  " + tcNm + "  ";
                            } else if (StringUtil.getValue(tcNm).trim().length() == 2) {
                                tcNm = "    " + tcNm + "    ";
                            } else if (StringUtil.getValue(tcNm).trim().length() == 1) {
                                tcNm = "      " + tcNm + "      ";
                            }
                            msbumiTvView.setText(tcNm);
                            return msbumiTvView;
                        }
                    };

                    // A new TagAdapter is built on every bind, so any earlier tag selection is
                    // lost. The selection is restored from selectMsbumis just below.
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setAdapter(msbumisAdapter);

                    //设置流标签控件已选中标签记录
                    Set<Integer> msbumiSelectPos = getMsbumiSelectPos(mlst);
                    // Preselection is applied only when at least one stored item still matches a
                    // listed item.
                    if (!msbumiSelectPos.isEmpty()) {
                        msbumisAdapter.setSelectedList(msbumiSelectPos);
                    }
                    // The listener is attached after the adapter and preselection are set, and it
                    // is already bound to this row's position.
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setOnSelectListener(viewHolder.myOnSelectListener);
                }

                if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectMlstMsbumiRemark)) {
                    // Remarks reflect the entry's current selectMsbumis, so rebinding a row shows
                    // the last selection made through the listener.
                    String curAnnotate = getAnnotateRemarks(mlst);

                    if (!StringUtil.getValue(curAnnotate).trim().isEmpty()) {
                        viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setVisibility(View.VISIBLE);
                        viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setText(curAnnotate);
                    } else {
                        viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setVisibility(View.GONE);
                    }

                }

            } else {
                // Without items there is nothing to pick, so the tags and count label are hidden
                // and only the remark can appear.
                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi)) {
                    //不显示规则套件可选物料列表
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.GONE);
                }

                if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                    viewHolder.tvMenuMlstSelectNum.setVisibility(View.GONE);
                    viewHolder.tvMenuMlstSelectNum.setText("");
                }

                if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectMlstMsbumiRemark)) {
                    String curAnnotate = getAnnotateRemarks(mlst);

                    if (!StringUtil.getValue(curAnnotate).trim().isEmpty()) {
                        viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setVisibility(View.VISIBLE);
                        viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setText(curAnnotate);
                    } else {
                        viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setVisibility(View.GONE);
                    }

                }

            }

            // In multi-pick mode the title is always tcCate, whatever is selected.
            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectMlstName)) {
                //程序根据 不同的情况 自动定位显示
                viewHolder.tvMenuMlstSelectMlstName.setText(StringUtil.getValue(mlst.tcCate));
            }

        } else {

            // Single-pick mode: the tags allow one choice, and the title is built from the choice
            // or from the entry itself.
            if (!EmptyUtils.isEmpty(mlst.msbumiList)) {

                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi)) {
                    //设置标签面选择器可见
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.VISIBLE);
                    //设置标签最大选中数量
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setMaxSelectCount(1);

                    //设置流标签布局适配器
                    List<String> msbumiNames = new ArrayList<>();
                    // Uses the same blank-name filter as the multi-pick branch, so the same index
                    // caveat applies.
                    for (Msbumi msbumi : mlst.msbumiList) {
                        if (!StringUtil.getValue(msbumi.MSSMN).trim().isEmpty()) {
                            msbumiNames.add(StringUtil.getValue(msbumi.MSSMN.trim()));
                        }
                    }

                    // Single-pick padding is half the multi-pick padding: 1, 2 or 3 spaces per
                    // side for 3, 2 or 1 characters.
                    TagAdapter<String> msbumisAdapter = new TagAdapter<String>(msbumiNames) {
                        @Override
                        public View getView(FlowLayout flowtLayout, int pos, String msbNm) {
                            TextView msbumiTvView = (TextView) LayoutInflater.from(context).inflate(R.layout.list_item_menu_mlst_msbumi_info,
                                    flowtLayout, false);
                            //默认情况下是根据字符数量来设置宽度，会出现宽度不一些的问题，此处设置为统一的
                            if (StringUtil.getValue(msbNm).trim().length() == 3) {
                                msbNm = " " + msbNm + " ";
                            } else if (StringUtil.getValue(msbNm).trim().length() == 2) {
                                msbNm = "  " + msbNm + "  ";
                            } else if (StringUtil.getValue(msbNm).trim().length() == 1) {
                                msbNm = "   " + msbNm + "   ";
                            }
                            msbumiTvView.setText(msbNm);
                            return msbumiTvView;
                        }
                    };

                    // As in multi-pick mode, each bind replaces the adapter and then restores the
                    // stored selection.
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setAdapter(msbumisAdapter);

                    //设置流标签控件已选中标签记录
                    Set<Integer> msbumiSelectPos = getMsbumiSelectPos(mlst);
                    if (!msbumiSelectPos.isEmpty()) {
                        msbumisAdapter.setSelectedList(msbumiSelectPos);
                    }

                    viewHolder.tflMenuMlstSelectMlstMsbumi.setOnSelectListener(viewHolder.myOnSelectListener);
                }

            } else if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi)) {
                // A recycled view may still show tags from an earlier row, so they are hidden
                // explicitly.
                viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.GONE);
            }

            // The "N选M" label belongs only to multi-pick rows and is hidden here.
            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                viewHolder.tvMenuMlstSelectNum.setVisibility(View.GONE);
            }

            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                // The title is computed the same way MyOnSelectListener computes it after a tap,
                // so binding and tapping give matching text.
                viewHolder.tvMenuMlstSelectMlstName.setText(getCurMlstSelectName(mlst));
            }

            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectMlstMsbumiRemark)) {
                String curAnnotate = getAnnotateRemarks(mlst);

                if (!StringUtil.getValue(curAnnotate).trim().isEmpty()) {
                    viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setVisibility(View.VISIBLE);
                    viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setText(curAnnotate);
                } else {
                    viewHolder.tvMenuMlstSelectMlstMsbumiRemark.setVisibility(View.GONE);
                }

            }

        }
        return view;
    }

    /**
     * 获取当前规则套件的备注信息  包含物料备注信息 做法备注信息
     */
    private String getAnnotateRemarks(Mlst curMlst) {
        // Picks the remark source. With several selections, or any selection in tcType 1 mode,
        // each selected item gives a "name:notes;" line. With exactly one selection in single-pick
        // mode, only that item's notes are used, without its name. With no selection, the entry's
        // own notes are used. A null entry gives "".
        if (!EmptyUtils.isEmpty(curMlst)) {
            StringBuilder curAnnotate = new StringBuilder();

            if (!EmptyUtils.isEmpty(curMlst.selectMsbumis)) {
                if (curMlst.selectMsbumis.size() > 1 || (!EmptyUtils.isEmpty(curMlst.tcType) && curMlst.tcType == 1)) {
                    curAnnotate.append(getMlstSelectMsbumisAnnotateRemark(curMlst));
                } else {
                    curAnnotate.append(getMsbumiAnnotateRemark(curMlst.selectMsbumis.get(0)));
                }
            } else {
                curAnnotate.append(getMlstAnnotateRemark(curMlst));
            }

            // Removes one trailing comma from the trimmed text. For example, "x,a,b," becomes
            // "x,a,b". Multi-item text ends in ";\n", which trims to end in ";", so it is returned
            // untrimmed with its line break.
            if (!StringUtil.getValue(curAnnotate.toString()).trim().isEmpty() && StringUtil.getValue(curAnnotate.toString()).trim().endsWith(",")) {
                curAnnotate = new StringBuilder(StringUtil.getValue(curAnnotate.toString()).trim().substring(0, StringUtil.getValue(curAnnotate.toString()).trim().length() - 1));
            }

            return StringUtil.getValue(curAnnotate.toString());
        } else {
            return "";
        }
    }

    /**
     * 获取当前规则套件的备注信息
     */
    private String getMlstAnnotateRemark(Mlst curMlst) {
        // Each non-blank part (remark, annotates, cookModes, otherAnnos) is followed by a comma.
        // The result therefore ends in a comma that getAnnotateRemarks strips.
        StringBuilder curAnnotate = new StringBuilder();
        if (!StringUtil.getValue(curMlst.remark).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curMlst.remark).trim());
            curAnnotate.append(",");
        }

        String curAnno = getAnnotateStr(curMlst.annotates);

        if (!StringUtil.getValue(curAnno).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curAnno).trim());
            curAnnotate.append(",");
        }

        String curCookNode = getAnnotateStr(curMlst.cookModes);
        if (!StringUtil.getValue(curCookNode).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curCookNode).trim());
            curAnnotate.append(",");
        }

        String curOtherAno = getAnnotateStr(curMlst.otherAnnos);

        if (!StringUtil.getValue(curOtherAno).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curOtherAno).trim());
            curAnnotate.append(",");
        }

        return curAnnotate.toString();
    }

    /**
     * 获取当前物料的备注信息
     */
    private String getMsbumiAnnotateRemark(Msbumi curMsbumi) {
        // Same layout as the entry-level notes, applied to one item. For example, remark "r" and
        // one annotate "a" give "r,a,".
        StringBuilder curAnnotate = new StringBuilder();
        if (!StringUtil.getValue(curMsbumi.remark).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curMsbumi.remark).trim());
            curAnnotate.append(",");
        }

        String curAnno = getAnnotateStr(curMsbumi.annotates);

        if (!StringUtil.getValue(curAnno).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curAnno).trim());
            curAnnotate.append(",");
        }

        String curCookNode = getAnnotateStr(curMsbumi.cookModes);
        if (!StringUtil.getValue(curCookNode).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curCookNode).trim());
            curAnnotate.append(",");
        }

        String curOtherAno = getAnnotateStr(curMsbumi.otherAnnos);

        if (!StringUtil.getValue(curOtherAno).trim().isEmpty()) {
            curAnnotate.append(StringUtil.getValue(curOtherAno).trim());
            curAnnotate.append(",");
        }

        return curAnnotate.toString();
    }

    /**
     * 获取规则套件中物料的备注信息
     */
    private String getMlstSelectMsbumisAnnotateRemark(Mlst curMlst) {
        // Appends each item's text and, unless the accumulated text already ends in ";", drops a
        // trailing comma and adds ";\n". For example, item A with remark "r" and item B with no
        // notes give "A:r;\n" then "B;\n". The comma strip rebuilds the builder from its trimmed
        // contents, so leading and trailing whitespace of earlier text is also removed.
        StringBuilder curAnnotate = new StringBuilder();
        if (!EmptyUtils.isEmpty(curMlst.selectMsbumis)) {
            for (Msbumi msbumi : curMlst.selectMsbumis) {
                if (!EmptyUtils.isEmpty(msbumi)) {
                    curAnnotate.append(getSelectMsbumiAnnotateRemark(msbumi));
                    if (!StringUtil.getValue(curAnnotate.toString()).trim().isEmpty() && !StringUtil.getValue(curAnnotate.toString()).trim().endsWith(";")) {
                        //去掉当前备注字符串结尾的逗号
                        if (StringUtil.getValue(curAnnotate.toString()).trim().endsWith(",")) {
                            String tmp = StringUtil.getValue(curAnnotate.toString()).trim().substring(0, StringUtil.getValue(curAnnotate.toString()).trim().length() - 1);
                            curAnnotate = new StringBuilder();
                            curAnnotate.append(tmp);
                        }

                        curAnnotate.append(";\n");
                    }

                }
            }
        }
        return curAnnotate.toString();
    }

    /**
     * 获取当前规则套件中已选物料的备注信息
     */
    private String getSelectMsbumiAnnotateRemark(Msbumi curMsbumi) {
        // Builds "name:notes," for one item, or "name;\n" when it has no notes. An item with a
        // blank MSSMN contributes nothing, even if it has notes.
        StringBuilder curAnnotate = new StringBuilder();
        String MSSMNStr = StringUtil.getValue(curMsbumi.MSSMN).trim();
        if (!EmptyUtils.isEmpty(MSSMNStr) && !MSSMNStr.trim().isEmpty()) {
            //物料名称 必定有
            curAnnotate.append(MSSMNStr);

            //如果包含以上四项之一的自定义备注 就显示冒号
            if (!StringUtil.getValue(curMsbumi.remark).trim().isEmpty() || !EmptyUtils.isEmpty(curMsbumi.annotates)
                    || !EmptyUtils.isEmpty(curMsbumi.cookModes) || !EmptyUtils.isEmpty(curMsbumi.otherAnnos)) {
                // The colon is added once any of the four note sources is non-empty. If those
                // lists hold only blank names, the text can end in a bare colon.
                curAnnotate.append(":");
                if (!StringUtil.getValue(curMsbumi.remark).trim().isEmpty()) {
                    curAnnotate.append(StringUtil.getValue(curMsbumi.remark).trim());
                    curAnnotate.append(",");
                }
                String curAno = getAnnotateStr(curMsbumi.annotates);

                if (!StringUtil.getValue(curAno).trim().isEmpty()) {
                    curAnnotate.append(StringUtil.getValue(curAno).trim());
                    curAnnotate.append(",");
                }

                String curCookNode = getAnnotateStr(curMsbumi.cookModes);
                if (!StringUtil.getValue(curCookNode).trim().isEmpty()) {
                    curAnnotate.append(StringUtil.getValue(curCookNode).trim());
                    curAnnotate.append(",");
                }

                String curOtherAno = getAnnotateStr(curMsbumi.otherAnnos);

                if (!StringUtil.getValue(curOtherAno).trim().isEmpty()) {
                    curAnnotate.append(StringUtil.getValue(curOtherAno).trim());
                    curAnnotate.append(",");
                }
            } else {
                // An item without notes already ends its own line with ";\n", so the caller sees
                // the ";" and adds no second separator.
                curAnnotate.append(";\n");
            }
        }
        return curAnnotate.toString();
    }

    /**
     * 获取当前模式备注集合的备注用于当前的显示
     */
    private String getAnnotateStr(ArrayList<Annotate> annotates) {
        // Joins annotation names with commas. A separator is added by index even when an entry is
        // null or blank, so names "a", blank, "b" give "a,,b". Names are appended untrimmed, and
        // only the whole string is trimmed. A null or empty list gives "".
        StringBuilder strBuilderAnn = new StringBuilder();
        if (!EmptyUtils.isEmpty(annotates)) {
            for (int i = 0; i < annotates.size(); i++) {
                Annotate curAno = annotates.get(i);

                if (!EmptyUtils.isEmpty(curAno)) {
                    if (!StringUtil.getValue(curAno.name).trim().isEmpty()) {
                        strBuilderAnn.append(StringUtil.getValue(curAno.name));
                    }
                }
                if (i < (annotates.size() - 1)) {
                    strBuilderAnn.append(",");
                }
            }
        }
        return strBuilderAnn.toString().trim();
    }

    /**
     * 获取流标签控件已选中标签记录
     *
     * @param mlst 规则套件
     * @return 流标签控件已选中标签记录
     */
    private Set<Integer> getMsbumiSelectPos(Mlst mlst) {
        // Returns the msbumiList indexes whose MSSMI matches, ignoring case, the MSSMI of any
        // selected item. For example, items with MSSMI "x1","x2","x3" and a selection holding "X3"
        // give {2}. Items or selections with a null or blank MSSMI never match, and the set
        // removes duplicates.
        Set<Integer> msbumiSelectPos = new HashSet<>();

        if (mlst != null && mlst.selectMsbumis != null && mlst.msbumiList != null) {
            for (int i = 0; i < mlst.msbumiList.size(); i++) {
                for (Msbumi refMsbumi : mlst.selectMsbumis) {
                    //遍历如果均存在 待选择物料列表中的某一项被选中时的记录
                    if (!EmptyUtils.isEmpty(mlst.msbumiList.get(i)) && !EmptyUtils.isEmpty(mlst.msbumiList.get(i).MSSMI)) {
                        if (!EmptyUtils.isEmpty(refMsbumi) && !EmptyUtils.isEmpty(refMsbumi.MSSMI)) {
                            if (!StringUtil.getValue(refMsbumi.MSSMI).trim().isEmpty() && StringUtil.getValue(mlst.msbumiList.get(i).MSSMI).equalsIgnoreCase(StringUtil.getValue(refMsbumi.MSSMI))) {
                                msbumiSelectPos.add(i);
                            }
                        }
                    }

                }
            }
        }
        return msbumiSelectPos;
    }

    /**
     * 点击后获取当前选中了的规则套件中的名称
     *
     * @param curMlst 当前操作的规则套件
     * @return 如果点击后包含物料则显示物料名称加上下单数量，否则显示规则套件名称
     */
    private String getCurMlstSelectName(Mlst curMlst) {

        // Builds the single-pick title. Each selected item gives name, quantity and unit, and the
        // items are comma-joined. With no selection, the entry's MSMN, quantity and MSMU are used.
        // When tcType is 1, tcCate is returned instead.
        StringBuilder curMlstSelectMlstNameBuilder = new StringBuilder();
        boolean bSetSelect = false;
        if (EmptyUtils.isEmpty(curMlst.tcType) || curMlst.tcType != 1) {
            bSetSelect = false;
        } else {
            bSetSelect = true;
        }

        String mlstInfoStartName = "";
        if (bSetSelect) {
            mlstInfoStartName = StringUtil.getValue(curMlst.tcCate);
        }

        // The entry quantity drops a ".00" ending, so a formatted 2.00 reads 2 while 2.50 stays as
        // it is. A blank result falls back to "1".
        String qty = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(curMlst.MSQT));
        if (qty.endsWith(".00")) {
            qty = qty.replace(".00", "");
        }

        String mlstInfoEndNm;

        if (qty.trim().isEmpty()) {//数量
            qty = "1";
        }

        if (!EmptyUtils.isEmpty(curMlst) && !EmptyUtils.isEmpty(curMlst.selectMsbumis)) {

            for (int i = 0; i < curMlst.selectMsbumis.size(); i++) {
                Msbumi curMsbumi = curMlst.selectMsbumis.get(i);
                if (!StringUtil.getValue(curMlstSelectMlstNameBuilder.toString()).trim().isEmpty()) {
                    curMlstSelectMlstNameBuilder.append(",");
                }

                // An item's own MSSQT overrides the entry quantity. For example, MSSMN "tea",
                // MSSQT 2.00 and MSSMU "cup" give "tea2cup".
                if (!StringUtil.getValue(curMsbumi.MSSQT).trim().isEmpty()) {
                    String sMatSt = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(curMsbumi.MSSQT));
                    if (sMatSt.endsWith(".00")) {
                        sMatSt = sMatSt.replace(".00", "");
                    }
                    curMlstSelectMlstNameBuilder.append(StringUtil.getValue(curMsbumi.MSSMN)).append(sMatSt).append(StringUtil.getValue(curMsbumi.MSSMU));
                } else {
                    curMlstSelectMlstNameBuilder.append(StringUtil.getValue(curMsbumi.MSSMN)).append(qty).append(StringUtil.getValue(curMsbumi.MSSMU));
                }
            }
        }

        String mlstStateNm = curMlstSelectMlstNameBuilder.toString();

        if (StringUtil.getValue(mlstStateNm.trim()).isEmpty()) {
            if (!bSetSelect) {
                mlstInfoEndNm = StringUtil.getValue(curMlst.MSMN) + qty + StringUtil.getValue(curMlst.MSMU);
                mlstInfoStartName = mlstInfoEndNm;
            }
        } else {
            if (!bSetSelect) {
                mlstInfoStartName = mlstStateNm;
            }
        }
        return mlstInfoStartName;
    }

    /**
     * Caches the row's child views along with one selection listener that lives as long as the
     * recycled row view.
     */
    public class ViewHolder {

        LinearLayout llMenuMlstSelectMlstItem;
        TextView tvMenuMlstSelectMlstName;
        TextView tvMenuMlstSelectNum;
        TagFlowLayout tflMenuMlstSelectMlstMsbumi;
        TextView tvMenuMlstSelectMlstMsbumiRemark;

        MyOnSelectListener myOnSelectListener;

        /**
         * Forwards to the listener so it targets the row being bound.
         */
        public void upDataPosition(int pos, TextView textView, TagFlowLayout tagFlowLayout, TextView remark) {
            myOnSelectListener.upDataPosition(pos, textView, tagFlowLayout, remark);
        }
    }

    /**
     * Holds the position and views of the row it was last bound to. The position indexes mlsts
     * directly, so it is correct only if the list has not changed since the row was bound.
     */
    class MyOnSelectListener implements TagFlowLayout.OnSelectListener {

        private TextView textView;
        private TagFlowLayout tagFlowLayout;
        private TextView remark;
        private int position;

        public void upDataPosition(int position, TextView textView, TagFlowLayout tagFlowLayout, TextView remark) {
            this.position = position;
            this.textView = textView;
            this.tagFlowLayout = tagFlowLayout;
            this.remark = remark;
        }

        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            // Reads the entry at the bound position. getView rebinding on every bind is what keeps
            // this pointing at the displayed entry.
            Mlst mlst = mlsts.get(position);

            // Assumes selectMsbumis is non-null. The list is rebuilt from scratch, so the stored
            // selection always equals the tags currently selected.
            mlst.selectMsbumis.clear();
            StringBuilder curSelectMlstNm = new StringBuilder();

            boolean bSetSelect = false;
            if (EmptyUtils.isEmpty(mlst.tcType) || mlst.tcType != 1) {
                bSetSelect = false;
            } else {
                bSetSelect = true;
            }


            String sMatProStNm = "";
            if (bSetSelect) {
                sMatProStNm = StringUtil.getValue(mlst.tcCate);
            }

            // Uses the same quantity formatting as getCurMlstSelectName: ".00" is dropped and a
            // blank value becomes "1".
            String sMatSt = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(mlst.MSQT));
            if (sMatSt.endsWith(".00")) {
                sMatSt = sMatSt.replace(".00", "");
            }

            if (sMatSt.trim().isEmpty()) {//数量
                sMatSt = "1";
            }

            if (!EmptyUtils.isEmpty(mlst) && !EmptyUtils.isEmpty(mlst.msbumiList)) {
                for (int i = 0; i < mlst.msbumiList.size(); i++) {
                    boolean bExistMsbumi = false;
                    // Each msbumiList index is checked against the selected tag positions.
                    // Selected items are stored in list order, not tap order, and null positions
                    // are ignored.
                    for (Integer refMsbumiPos : selectPosSet) {
                        if (refMsbumiPos != null && refMsbumiPos == i) {
                            bExistMsbumi = true;
                            break;
                        }
                    }
                    if (bExistMsbumi) {
                        Msbumi curMsbumi = mlst.msbumiList.get(i);
                        mlst.selectMsbumis.add(curMsbumi);
                        if (!StringUtil.getValue(curSelectMlstNm.toString()).trim().isEmpty()) {
                            curSelectMlstNm.append(",");
                        }
                        if (!StringUtil.getValue(curMsbumi.MSSQT).trim().isEmpty()) {
                            String sMsbumiCountSt = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(curMsbumi.MSSQT));
                            if (sMsbumiCountSt.endsWith(".00")) {
                                sMsbumiCountSt = sMsbumiCountSt.replace(".00", "");
                            }
                            curSelectMlstNm.append(StringUtil.getValue(curMsbumi.MSSMN)).append(sMsbumiCountSt).append(StringUtil.getValue(curMsbumi.MSSMU));
                        } else {
                            curSelectMlstNm.append(StringUtil.getValue(curMsbumi.MSSMN)).append(sMatSt).append(StringUtil.getValue(curMsbumi.MSSMU));
                        }
                    }
                }
            }

            // Updates only this row's title view directly, with no notifyDataSetChanged, so other
            // rows are not rebound.
            if (textView != null) {
                String mlstStateNm = curSelectMlstNm.toString();

                String mlstInfoEndNm;
                if (StringUtil.getValue(mlstStateNm.trim()).isEmpty()) {
                    if (!bSetSelect) {
                        mlstInfoEndNm = StringUtil.getValue(mlst.MSMN) + sMatSt + StringUtil.getValue(mlst.MSMU);
                        sMatProStNm = mlstInfoEndNm;
                    }
                } else {
                    if (!bSetSelect) {
                        sMatProStNm = mlstStateNm;
                    }
                }
                // In multi-pick mode this is still tcCate. In single-pick mode it is the selection
                // text, or the entry's own name and quantity when nothing is selected.
                textView.setText(sMatProStNm);
            }

            // Recomputes the remarks from the just-rebuilt selectMsbumis and hides the line when
            // they are blank.
            if (!EmptyUtils.isEmpty(remark)) {
                String curAnnotate = getAnnotateRemarks(mlst);

                if (!StringUtil.getValue(curAnnotate).trim().isEmpty()) {
                    remark.setVisibility(View.VISIBLE);
                    remark.setText(curAnnotate);
                } else {
                    remark.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 根据子项数量调整ListView的Item高度.
     */
    private void fixListViewHeight(ListViewForScrollView listView) {
        // Builds every row fresh by passing a null convertView to getView, so each call inflates a
        // new view with its own holder and listener. measure(0, 0) measures each row with no size
        // limit, and the heights are summed.
        int totalHeight = 0;
        for (int index = 0, len = getCount(); index < len; index++) {
            View listViewItem = getView(index, null, listView);
            // 计算子项View的宽、高.
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和.
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度.
        // params.height最后得到ListView完整显示需要的高度.
        params.height = totalHeight + (listView.getDividerHeight() * (getCount() - 1));
        // Sets the height to the summed row heights plus one divider between each pair of rows, so
        // a container that does not scroll can show every row.
        listView.setLayoutParams(params);
    }

    /**
     * Returns the live backing list, including any selectMsbumis changes made by tapping tags.
     */
    public List<Mlst> getCurrentMlsts() {
        return mlsts;
    }

}
