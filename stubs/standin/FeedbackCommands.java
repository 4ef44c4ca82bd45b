/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the feedback
 * categories (a few to start with; a test may add more) and the feedback users send: pegasus_feedback.categories,
 * pegasus_feedback.add. */
package standin;

import com.bean.core.json.UMSJSONObject;

import java.util.ArrayList;
import java.util.List;

import app.model2.FeedbackCategory;

public class FeedbackCommands {
    private final List<FeedbackCategory> categories = new ArrayList<>();
    private final List<UMSJSONObject> received = new ArrayList<>();

    public FeedbackCommands() {
        addCategory("Suggestion");
        addCategory("Problem");
        addCategory("Other");
    }

    public void register(CommandRegistry registry) {
        registry.add("pegasus_feedback.categories", request -> categories());
        registry.add("pegasus_feedback.add", this::add);
    }

    public synchronized FeedbackCategory addCategory(String name) {
        FeedbackCategory category = new FeedbackCategory();
        category.id = String.valueOf(categories.size() + 1);
        category.categoryName = name;
        category.createTime = category.updateTime = System.currentTimeMillis();
        categories.add(category);
        return category;
    }

    public synchronized List<FeedbackCategory> categories() {
        return new ArrayList<>(categories);
    }

    /** The feedback received so far: the params of each pegasus_feedback.add with the sender as "uid". */
    public synchronized List<UMSJSONObject> received() {
        return new ArrayList<>(received);
    }

    /** {categoryId, content, pictures:[url], video:{thumbnail, video}, clientId, platform} -> true. */
    synchronized Object add(CommandRequest request) {
        String categoryId = request.string("categoryId");
        request.string("content");
        if (categories.stream().noneMatch(c -> c.id.equals(categoryId))) {
            throw new CommandException(CommandException.BAD_PARAMS, "unknown feedback category " + categoryId);
        }
        received.add(new UMSJSONObject(request.params).append("uid", request.account.id));
        Log.info("feedback from %s in category %s: %s", request.account.id, categoryId, request.params);
        return true;
    }
}
