/*
 * Displays question and answer pairs, one question_list row per QuestionDetail, by copying each
 * item's two strings into the row's TextViews on bind.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.R;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private Context mContext;
    private ArrayList<QuestionDetail> mQuestionList;
    private OnItemClickListener mListener;
    private static final String TAG = "abc";

    /**
     * The list is kept by reference, so callers must notify the adapter after changing it.
     */
    public QuestionAdapter(Context mCtx, ArrayList<QuestionDetail> mQuestionList) {
        mContext = mCtx;
        this.mQuestionList = mQuestionList;
    }
    public void setOnItemClickListener(QuestionAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
    @NonNull
    @Override
    public QuestionAdapter.QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The RecyclerView attaches the row later, so the third argument is false while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_list, viewGroup,false);
        return new QuestionViewHolder(view);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull QuestionAdapter.QuestionViewHolder questionViewHolder, int i) {
        // i is the adapter position, so it lies between 0 and getItemCount() minus one.
        QuestionDetail currentItem = mQuestionList.get(i);
        final String question = currentItem.getQuestion();
        final String answer = currentItem.getAnswer();
        questionViewHolder.question.setText(question);
        questionViewHolder.answer.setText(answer);
    }
    @Override
    public int getItemCount() {

        return mQuestionList.size();
    }
    /**
     * Non-static inner class, so each holder keeps a reference to this adapter instance.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView question,answer;
        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
        }
    }
    public interface OnItemClickListener {
        /**
         * Takes the adapter position of the clicked row.
         */
        void onItemClick(int position);
    }
}
