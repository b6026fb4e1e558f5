/*
 * Builds an editable list of card fields from either a resume or a company and sends the card to
 * the server. onCreate binds the views, reads the "cardEntity" extra, attaches the adapter and a
 * footer confirm button, then calls init. init fills cardItemEntityList with fixed rows (eight for
 * role 1, eleven for any other role) and hands the list to the adapter. Confirm shows the loading
 * dialog, then calls addCard when the card id is 0 and updateCard otherwise. Both copy the
 * adapter's list into the card before posting; on code 200 they return to MyCardActivity and post
 * a RefreshCardMessage.
 */
package com.belverio.pinba.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.EditCardAdatper;
import com.belverio.pinba.entity.CardEntity;
import com.belverio.pinba.entity.CardItemEntity;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.RefreshCardMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditCardActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.edit_card)
    ListView editCard;

    /**
     * Set in init only for a new card on the role-1 path, where it supplies the prefilled row
     * values.
     */
    private ResumeEntity resumeEntity;
    /**
     * Set in init only for a new card on the non-role-1 path, where it supplies the prefilled row
     * values.
     */
    private CompanyEntity companyEntity;
    /**
     * Rows are added in a fixed index order and handed to the adapter, whose list is later saved
     * as the card's relation list.
     */
    private List<CardItemEntity> cardItemEntityList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * The card being edited; an id of 0 marks a new card that addCard creates, and any other id is
     * sent through updateCard.
     */
    private CardEntity cardEntity;
    private EditCardAdatper adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.choice_card_info);
        headerLeftIcon.setImageResource(R.mipmap.back_white);

        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        loadingDialog = new LoadingDialog(this);

        // The activity must be started with extras; if the "cardEntity" value is absent, init
        // creates an empty card for the current user.
        cardEntity = (CardEntity) getIntent().getExtras().getSerializable("cardEntity");

        adapter = new EditCardAdatper(this);
        editCard.setAdapter(adapter);
        // The confirm button is added as a list footer, so it scrolls after the last row.
        View view = LayoutInflater.from(this).inflate(R.layout.item_bottom_button, null);
        view.findViewById(R.id.confrim).setBackground(getResources().getDrawable(AppUtils.getIconbtnBg()));
        view.findViewById(R.id.confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every callback in addCard and updateCard dismisses this dialog again.
                loadingDialog.show();
                // cardEntity is read at click time, after init has replaced a missing card, so a
                // new card always reaches addCard here.
                if (cardEntity.getId_() == 0) {
                    addCard();
                } else {
                    updateCard();
                }
            }
        });
        editCard.addFooterView(view);
        // init runs after the adapter is attached, so its setList call fills the visible list.
        init();
    }

    /**
     * Only when the card is new does it read the "entity" extra: a ResumeEntity for role 1, a
     * CompanyEntity otherwise. A new card gets fresh CardItemEntity rows whose values are
     * prefilled from that source. An existing card reuses getRelation_list() by index, so that
     * list must hold at least 8 or 11 items in the same order. For an existing card only the
     * title, key and relation are rewritten, which keeps the saved values.
     */
    private void init() {
        if (cardEntity == null) {
            cardEntity = new CardEntity();
            // The new card belongs to the logged-in user's id, and its id stays 0 so that confirm
            // adds it.
            cardEntity.setUid(ContextParameter.getUsersInfo().getId_());
        }

        if (ContextParameter.getUsersInfo().getRole() == 1) {
            if (cardEntity.getId_() == 0) {
                resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("entity");

                // from_type and from_id record which resume the new card was made from.
                cardEntity.setFrom_type("USER");
                cardEntity.setFrom_id(resumeEntity.getId_());
            }
            // The index fixes each row's title, key_name and position; the key names are the ones
            // sent with the card.
            for (int i = 0; i < 8; i++) {
                CardItemEntity carditem;
                if (cardEntity.getId_() == 0) {
                    carditem = new CardItemEntity();
                } else {
                    carditem = cardEntity.getRelation_list().get(i);
                }
                switch (i) {
                    case 0:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_function));
                        carditem.setKey_name("function");
                        // On this path only the function row is given relation 1; the other rows
                        // keep whatever relation they already had.
                        carditem.setRelation(1);
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(resumeEntity.getFunction());
                        }
                        cardItemEntityList.add(carditem);

                        break;
                    case 1:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company));
                        carditem.setKey_name("current_company.name");
                        if (cardEntity.getId_() == 0) {
                            // A current company of type 101 shows the "no" string instead of the
                            // company name; the department row below follows the same rule.
                            if (resumeEntity.getCurrent_company().getType() == 101) {
                                carditem.setVal_name(getResources().getString(R.string.no));
                            } else {
                                carditem.setVal_name(resumeEntity.getCurrent_company().getName());
                            }
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 2:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_department));
                        carditem.setKey_name("current_company.department");
                        if (cardEntity.getId_() == 0) {
                            if (resumeEntity.getCurrent_company().getType() == 101) {
                                carditem.setVal_name(getResources().getString(R.string.no));
                            } else {
                                carditem.setVal_name(resumeEntity.getCurrent_company().getDepartment());
                            }
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 3:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_email));
                        carditem.setKey_name("email");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(ContextParameter.getUsersInfo().getEmail());
                        }
                        cardItemEntityList.add(carditem);
                        break;

                    case 4:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_phone));
                        carditem.setKey_name("phone");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(ContextParameter.getUsersInfo().getPhone());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 5:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_location));
                        carditem.setKey_name("location");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(ContextParameter.getUsersInfo().getLocation());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 6:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_light));
                        carditem.setKey_name("lightspot");
                        if (cardEntity.getId_() == 0) {
                            // Highlights start empty on a new card because no source field feeds
                            // them.
                            carditem.setVal_name("");
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 7:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_work_experience));
                        carditem.setKey_name("experience");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(ContextParameter.getUsersInfo().getExperience());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (cardEntity.getId_() == 0) {
                companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("entity");

                // from_type and from_id record which company the new card was made from.
                cardEntity.setFrom_type("COMPANY");
                cardEntity.setFrom_id(companyEntity.getId_());
            }
            for (int i = 0; i < 11; i++) {
                CardItemEntity carditem;
                if (cardEntity.getId_() == 0) {
                    carditem = new CardItemEntity();
                } else {
                    carditem = cardEntity.getRelation_list().get(i);
                }
                switch (i) {
                    case 0:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_function));
                        carditem.setKey_name("user_position");
                        // On the company path both the position row and the name row get relation
                        // 1.
                        carditem.setRelation(1);
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getUser_position());
                        }
                        cardItemEntityList.add(carditem);

                        break;
                    case 1:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company));
                        carditem.setKey_name("name");
                        if (cardEntity.getId_() == 0) {
                            // Only a null company name is replaced by the "no" string; the other
                            // company fields are copied even when null.
                            if (companyEntity.getName() == null) {
                                carditem.setVal_name(getResources().getString(R.string.no));
                            } else {
                                carditem.setVal_name(companyEntity.getName());
                            }
                        }
                        carditem.setRelation(1);
                        cardItemEntityList.add(carditem);
                        break;
                    case 2:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_location));
                        carditem.setKey_name("location");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getLocation());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 3:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company_size));
                        carditem.setKey_name("scale");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getScale());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 4:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_unique_advantages));
                        carditem.setKey_name("fortes");
                        if (cardEntity.getId_() == 0) {
                            // Each forte name is followed by a space, so fortes "A" and "B" give
                            // "A B " with a trailing space, and a null list gives "".
                            String str = "";
                            if (companyEntity.getFortes() != null) {
                                for (ConfiguresEntity c : companyEntity.getFortes()) {
                                    str += c.getName() + " ";
                                }
                            }
                            carditem.setVal_name(str);
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 5:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_description));
                        carditem.setKey_name("description");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getDescription());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 6:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company_email));
                        carditem.setKey_name("email");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getEmail());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 7:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_abbreviation));
                        carditem.setKey_name("abbreviation");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getAbbreviation());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 8:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_website));
                        carditem.setKey_name("website");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getWebsite());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 9:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_scope));
                        carditem.setKey_name("business_range");
                        if (cardEntity.getId_() == 0) {
                            carditem.setVal_name(companyEntity.getBusiness_range());
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    case 10:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_business_time));
                        carditem.setKey_name("business_time");
                        if (cardEntity.getId_() == 0) {
                            // The business-time value uses the same text businessHours builds from
                            // the week days and the start and end times.
                            carditem.setVal_name(businessHours(EditCardActivity.this, companyEntity.getWeek(), companyEntity.getStart_time(), companyEntity.getEnd_time()));
                        }
                        cardItemEntityList.add(carditem);
                        break;
                    default:
                        break;
                }
            }
        }
        // The adapter keeps this list; addCard and updateCard read it back through getList, so
        // edits made in the rows are what gets saved.
        adapter.setList(cardItemEntityList);

    }

    /**
     * The business hours as a card shows them; CompanyInfoActivity shows them the same way.
     */
    static String businessHours(Context context, List<Integer> days, String startTime, String endTime) {
        // The result is the week label, then the day names in ascending order each followed by a
        // space, then "start~end". For example, days [3, 1] with "09:00" and "18:00" give week +
        // mon + " " + wed + " " + "09:00~18:00". Null days leave only the time part, and values
        // outside 1–7 add nothing.
        String week = "";
        if (days != null) {
            // Sorting reorders the caller's list in place.
            Collections.sort(days);
            // The week label is added whenever days is non-null, even if the list is empty.
            week = context.getResources().getString(R.string.week);
            for (int w : days) {
                switch (w) {
                    case 1:
                        week = week + context.getResources().getString(R.string.mon) + " ";
                        break;
                    case 2:
                        week = week + context.getResources().getString(R.string.tue) + " ";
                        break;
                    case 3:
                        week = week + context.getResources().getString(R.string.wed) + " ";
                        break;
                    case 4:
                        week = week + context.getResources().getString(R.string.thu) + " ";
                        break;
                    case 5:
                        week = week + context.getResources().getString(R.string.fri) + " ";
                        break;
                    case 6:
                        week = week + context.getResources().getString(R.string.sat) + " ";
                        break;
                    case 7:
                        week = week + context.getResources().getString(R.string.sun) + " ";
                        break;
                }
            }
        }
        // The pattern formats in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // 13-digit values are millisecond timestamps, others are shown as they are
        if (startTime != null && startTime.length() == 13) {
            String start = sdf.format(new Date(Long.parseLong(startTime)));
            week = week + start + "~";
        } else if (startTime != null) {
            week = week + startTime + "~";
        }

        // The end time follows the same 13-digit rule. With start "09:00" and a null end, the
        // result ends in "09:00~".
        if (endTime != null && endTime.length() == 13) {
            String end = sdf.format(new Date(Long.parseLong(endTime)));
            week = week + end;
        } else if (endTime != null) {
            week = week + endTime;
        }
        return week;
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        // The back icon closes the screen without saving any edits.
        finish();
    }

    /**
     * The card's relation list is replaced with the adapter's rows before it is posted under the
     * "addCard" request name.
     */
    private void addCard() {
        cardEntity.setRelation_list(adapter.getList());
        RXUtils.requestPost(this, cardEntity, "addCard", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response r) {
                loadingDialog.dismiss();
                // Only code 200 counts as success; any other code shows the server's message and
                // leaves the user on this screen to try again.
                if (r.getCode() == 200) {
                    // CLEAR_TOP with SINGLE_TOP brings an existing MyCardActivity to the front and
                    // finishes the activities above it, this one included.
                    AppUtils.toActivity(EditCardActivity.this, MyCardActivity.class, Intent.ACTION_VIEW,
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Subscribers to this event reload their card data.
                    EventBus.getDefault().post(new RefreshCardMessage());
                } else {
                    T.show(EditCardActivity.this, r.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // The dialog is dismissed on the error path too, so it does not stay over the
                // screen.
                loadingDialog.dismiss();
                T.show(EditCardActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Follows the same flow as addCard under the "updateCard" request name; the card keeps its
     * nonzero id.
     */
    private void updateCard() {
        cardEntity.setRelation_list(adapter.getList());
        RXUtils.requestPost(this, cardEntity, "updateCard", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response r) {
                loadingDialog.dismiss();
                // Same success rule as addCard: code 200 returns to MyCardActivity, and anything
                // else only shows the message.
                if (r.getCode() == 200) {
                    AppUtils.toActivity(EditCardActivity.this, MyCardActivity.class, Intent.ACTION_VIEW,
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    EventBus.getDefault().post(new RefreshCardMessage());
                } else {
                    T.show(EditCardActivity.this, r.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // Both result paths dismiss the dialog that the confirm click showed.
                loadingDialog.dismiss();
                T.show(EditCardActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
