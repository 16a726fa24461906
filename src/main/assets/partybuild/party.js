// Shared by the party building pages: posting a form to the server, showing a list, opening a news
// item through the app's script object "party" (JsInterface.PartyBuildScript).
function post(url, params, done) {
    var form = [];
    for (var key in params) {
        form.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
    }
    var xhr = new XMLHttpRequest();
    xhr.open('POST', url);
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    xhr.onload = function () {
        var reply = JSON.parse(xhr.responseText);
        if (reply.code === 0) {
            done(reply.data);
        }
    };
    xhr.send(form.join('&'));
}

function show(id, items, text, open) {
    var list = document.getElementById(id);
    list.innerHTML = '';
    (items || []).forEach(function (item) {
        var row = document.createElement('li');
        row.textContent = text(item);
        row.onclick = function () { open(item); };
        list.appendChild(row);
    });
}

function newsTitle(news) {
    return news.newsTitle + '  ' + String(news.createTime).substring(0, 10);
}

function openNews(news) {
    party.openDetail(JSON.stringify({newsId: String(news.newsId), newsType: String(news.newsTypeId)}));
}
