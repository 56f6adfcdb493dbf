/*
 * Builds views for training plans and an HTML timetable for courses. An instance inflates one list
 * row per plan step and fills in its brief and cover image, then appends one inflated child row
 * per training action in that step. Cover images load from a local cover directory through the
 * shared ImageLoader. The static buildCourseHTML renders a header row of time plus seven weekdays,
 * then one row per time slot across seven per-day lists.
 */
package config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import coach.immdo.com.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nodemodel.CourseItemNode;
import nodemodel.CourseParentNode;
import nodemodel.PlanDataNode;
import nodemodel.PlanStepNode;

import util.StringUtil;
import util.SystemUtil;

public class ViewBuilder {

    private LayoutInflater mInflater;
    private ImageLoader imgLoader;
    private String mCoverPath;

    public ViewBuilder(Context context){

        mInflater = LayoutInflater.from(context);
        imgLoader = ImageLoader.getInstance();
        // The cover directory is fetched once per builder, and each step's cover file name is
        // appended to it.
        mCoverPath = SystemUtil.getCoachCoverPath();
    }

    /**
     * 动态布局Step ListView Item对象
     * @param mStepNode 训练计划阶段
     * @param mDataList 阶段包含的训练动作数据
     * @return ListView对象行
     */
    public View buildStepViews(PlanStepNode mStepNode, List<PlanDataNode> mDataList){

        // Inflating with a null parent means the item root's layout params are not applied until
        // the caller attaches the row.
        View mRowView = mInflater.inflate(R.layout.plan_step_list_item, null);
        TextView txtCount   = (TextView)mRowView.findViewById(R.id.planstep_item_counts);
        TextView txtBrief   = (TextView)mRowView.findViewById(R.id.planstep_item_brief);
        ImageView imgCover  = (ImageView)mRowView.findViewById(R.id.planstep_item_cover);
        LinearLayout subLayout = (LinearLayout)mRowView.findViewById(R.id.planstep_item_sub_lay);

        // The counts text is hidden for every step row.
        txtCount.setVisibility(View.GONE);
        txtBrief.setText(mStepNode.getBrief());
        // A null or empty cover hides the image view instead of loading anything.
        if(StringUtil.isNullOrEmpty(mStepNode.getCover())){
            imgCover.setVisibility(View.GONE);
        } else {
            imgCover.setVisibility(View.VISIBLE);
            String mCover = "file://" + mCoverPath + mStepNode.getCover();
            imgLoader.displayImage(mCover, imgCover);
        }

        // Both branches clear the sub layout, so a null or empty list yields a row with no action
        // children.
        if(mDataList != null && mDataList.size() > 0){
            subLayout.removeAllViews();

            int num = mDataList.size();
            for(int i =0; i < num; i++){
                PlanDataNode mDataNode = mDataList.get(i);
                View dataView = buildPlanDataViews(mDataNode);
                subLayout.addView(dataView);
            }
        } else{
            subLayout.removeAllViews();
        }
        return mRowView;

    }

    /**
     * 创建Step ListView Item中包含的训练动作子数据对象
     * @param mDataNode PlanDataNode
     * @return 布局对象
     */
    private View buildPlanDataViews(PlanDataNode mDataNode){

        View mRowView = mInflater.inflate(R.layout.plan_step_data_item, null);
        ImageView imgIcon   = (ImageView)mRowView.findViewById(R.id.step_data_item_img);
        TextView txtName    = (TextView)mRowView.findViewById(R.id.step_data_item_name);
        TextView txtGroup   = (TextView)mRowView.findViewById(R.id.step_data_item_group);
        TextView txtData    = (TextView)mRowView.findViewById(R.id.step_data_item_data);

        // The action icon is hidden whatever the data holds.
        imgIcon.setVisibility(View.GONE);
        txtName.setText(mDataNode.getName());
        txtGroup.setText(mDataNode.getGroup());
        txtData.setText(mDataNode.getData());

        return mRowView;
    }

    /**
     * 根据课程数据生成HTML显示格式
     * @param context 当前运行的Activity
     * @param courseNode 课程头数据
     * @param itemsList 课程子数据List
     * @return 生成的HTML字符串
     */
    public static String buildCourseHTML(Context context, CourseParentNode courseNode, List<List<CourseItemNode>> itemsList){

        String mTitle  = "<title>" + courseNode.getTitle() + "</title>";
        StringBuilder htmlBuilder = new StringBuilder();

        htmlBuilder
                .append("<html xmlns=\"http://www.w3.org/1999/xhtml\">")
                .append("<head>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />")
                .append(mTitle)
                .append("<style>table {background:#000000;} td {background:#FFFFFF; text-align:center;} </style>")
                .append("</head>")
                .append("<body>")
                .append("<h3 style=\"text-align:center\">" + courseNode.getTitle() + "&nbsp;</h3>")
                .append("<table width=\"100%\" cellspacing=\"1\" >");

        String htmlData = htmlBuilder.toString();

        StringBuilder headBuilder = new StringBuilder();
        headBuilder.append("<tr>");
        headBuilder.append("<td>" + context.getString(R.string.tab_ui_time) + "<br>TIME</td>");

        // Both week arrays need at least seven entries, since the loop reads indexes 0 to 6.
        String[] weekCnList = context.getResources().getStringArray(R.array.list_cn_week_day);
        String[] weekEnList = context.getResources().getStringArray(R.array.list_eng_week_day);

        for (int i = 0; i < 7; i ++){
            headBuilder.append("<td>");
            headBuilder.append(weekCnList[i] + "<br>" + weekEnList[i]);
            headBuilder.append("</td>");
        }
        headBuilder.append("</tr>");

        htmlData = htmlData + headBuilder.toString();    //Table头部循环加载完成

        CourseItemNode temp;                    //Table单元格
        StringBuilder itemBuilder = new StringBuilder();
        // itemsList needs at least seven day lists, each at least as long as the first. The first
        // list sets the row count and supplies each row's time. For example, if list 0 has 3
        // slots, the table gets 3 rows, and cell (i, j) comes from itemsList.get(j).get(i).
        int rows = itemsList.get(0).size();              //获得Table的行数

        for (int i = 0; i < rows; i ++){
            itemBuilder.append("<tr>");
            itemBuilder.append("<td>" + itemsList.get(0).get(i).getTime() + "</td>");

            for (int j = 0; j < 7; j ++){
                temp = itemsList.get(j).get(i);
                itemBuilder.append("<td>");
                itemBuilder.append(temp.getName() + "<br>");

                String mEnglish = temp.getEnglish();

                // An empty English name adds no line break, so the teacher follows the name
                // directly. Otherwise the English text and a break go between them.
                if(StringUtil.isNullOrEmpty(mEnglish)){
                    mEnglish = "";
                } else{
                    mEnglish = mEnglish + "<br>";
                }
                itemBuilder.append(mEnglish);
                itemBuilder.append(temp.getTeacher());
                itemBuilder.append("</td>");
            }
            itemBuilder.append("</tr>");
        }
        itemBuilder.append("</table>")
                .append("</body>")
                .append("</html>");
        // The result is the head and header row, followed by the body rows and the closing tags.
        return htmlData + itemBuilder.toString();


    }

}
